/*
 * Restricts typed or pasted text to characters that StringUtils allows, plus ASCII digits and
 * letters. filter hands every argument to filterAlphanumeric, and the text that function rebuilds
 * replaces the incoming characters.
 */
package com.lanvelor.mobiletour.home.ui.activity

import android.text.InputFilter
import android.text.Spanned
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils

// 不能输入非法字符
internal object AlphaNumFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence {
        val filterAlphanumeric = filterAlphanumeric(source, start, end, dest, dstart, dend)
        return filterAlphanumeric
    }

    /**
     * Walks every character of source from index 0 and appends only the accepted ones. Each range
     * test subtracts a base code: '7' gives 55-48=7, which is inside 0..9, while '#' gives
     * 35-48=-13 and is dropped unless StringUtils accepts it. If nothing passes, the returned
     * empty builder makes the edit insert nothing.
     */
    private fun filterAlphanumeric(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): StringBuilder {
        val builder = StringBuilder()
        for (index in 0 until source!!.length) {
            val ch = source[index]
            // Characters accepted by StringUtils pass first; the ASCII digit and letter ranges below
            // are a fallback.
            if (StringUtils.isAllowedChar(ch)) {
                builder.append(ch)
            } else if ((0..9).contains(ch.toInt() - '0'.toInt())) {
                builder.append(ch)
            } else if ((0..25).contains(ch.toInt() - 'a'.toInt())) {
                builder.append(ch)
            } else if ((0..25).contains(ch.toInt() - 'A'.toInt())) {
                builder.append(ch)
            }
        }
        return builder
    }
}
