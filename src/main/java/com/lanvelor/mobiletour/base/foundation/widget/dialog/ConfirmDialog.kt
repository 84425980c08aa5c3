package com.lanvelor.mobiletour.base.foundation.widget.dialog

/** The confirm/cancel dialog that callers know as ConfirmDialog is SimpleMessageDialog. */
typealias ConfirmDialog = SimpleMessageDialog
