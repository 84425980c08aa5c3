package react.com.mine.sharePromotion

/**
 * The user's share-promotion state: the bound code, and whether binding is still open to them.
 */
data class BindCodeBean(val spreadCode: String?, val entrySwitch: Boolean?)
