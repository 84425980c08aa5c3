/*
 * Receives at most one vertical swipe per gesture from MapTouchableLayout.
 */
package react.com.map

interface TouchCallback {
    fun onVerticalSwipe(movedDown: Boolean)
}
