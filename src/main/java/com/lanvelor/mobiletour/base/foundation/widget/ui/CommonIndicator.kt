/*
 * Shows a horizontal row of radio-button tabs and draws its own underline plus an indicator that
 * slides beneath the selected tab. Tabs are built from a name list, either as equal-width children
 * of this view or, when not dividable, inside an inflated scrolling layout whose inner group
 * becomes tabGroup. A tab click scrolls to it and selects it, here and in the linked indicator.
 * Selecting shifts currentTab into previousTab and starts the Scroller. On each frame dispatchDraw
 * reads scroller.currX to place the indicator and to blend its width between the two tabs' text
 * widths, while computeScroll keeps redrawing until the Scroller finishes.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Scroller
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat

import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil

import kotlin.math.max

/**
 * 通用顶部导航
 *
 * [dividable]为true时各Tab均分屏幕宽度，否则放入可横向滚动的容器中
 */
class CommonIndicator : RadioGroup {
  /**
   * Used when inflated from XML; readAttributes ends by building the tabs and selecting position 0
   * if the tabNames attribute was given.
   */
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    orientation = HORIZONTAL
    isHorizontalFadingEdgeEnabled = false
    readAttributes(attrs)
  }

  /**
   * tabNames is set before readAttributes so that its final buildTabs(0) finds them. With no
   * attributes, indicatorHeight keeps its initial 0 here (the 2dp default only comes from XML), so
   * it has to be set for the indicator to have any height.
   */
  constructor(context: Context, names: List<String>?) : super(context) {
    orientation = HORIZONTAL
    isHorizontalFadingEdgeEnabled = false
    tabNames = names
    readAttributes(null)
  }

  /** 是否是可等分的 */
  var dividable = true

  /**
   * tab标题之间的间距-见[calculateTabMargins]
   */
  var tabMargin = SystemUtil.dpToPx(20)

  /**
   * 自动计算tab之间的距离-见[calculateTabMargins] 标题总宽度不足屏幕宽度时均匀分布
   */
  var caculateTabMargin = true

  /**
   * 第一个tab的左边距
   */
  var indicatorPadding = 0

  /** 当前选中标题下面的指示器背景，优先级高于[indicatorColor] */
  @DrawableRes
  var indicatorSrc = 0

  /**
   * 底部横线颜色，如果[indicatorSrc]不为0，此属性无效
   */
  @ColorInt private var indicatorColor = ContextCompat.getColor(context, R.color.color_FD3C71)
  /**
   * 底部横线宽度，设置为0会根据时间宽度自动设置
   */
  private var indicatorWidth = 0
  /**
   * 底部横线高度
   */
  var indicatorHeight = 0

  /**
   * 底部未选中Line的开始颜色(暂不支持渐变),默认暗灰色
   */
  @ColorInt var underLineStartColor = ContextCompat.getColor(context, R.color.color_dddddd)

  /**
   * 底部未选中Line的结束颜色,优先级高于[underLineStartColor],设置此值会使用竖直渐变背景.
   * 0：取消渐变
   */
  @ColorInt
  var underLineEndColor: Int = 0
  /**
   * 底部未选中Line的高度，默认为1
   */
  var underLineHeight = 1

  /**
   * tab标题大小，颜色
   */
  @StyleRes
  var textAppearance = 0

  /**
   * false：切换tab时指示器不做滚动动画
   */
  private var scrollable = true

  /**
   * Tab名称
   */
  var tabNames: List<String>? = null
    /**
     * Changed only through setTabNames, which also rebuilds the tabs.
     */
    private set

  /**
   * 每个大类是否可以再次点击捕获点击事件
   */
  var canClickIfTabNotChanged = false

  /**
   * 联动Indicator
   */
  private var linkedIndicator: CommonIndicator? = null

  /**
   * 页面显示的回调
   */
  var visibleListener: PageChangeListener? = null

  /**
   * currentTab and previousTab are the end and start of the indicator slide; a null previousTab
   * means the next selection is a first selection, which is placed without sliding.
   */
  private var currentTab: RadioButton? = null
  private var previousTab: RadioButton? = null
  private val indicatorPaint = Paint()
  private val underLinePaint = Paint()
  private val backgroundPaint = Paint().apply { color = Color.TRANSPARENT }
  /**
   * Non-null only in non-dividable mode; its scrollDistance is subtracted from the indicator's
   * left in dispatchDraw.
   */
  private var scrollView: ScrollDistanceHorizontalScrollView? = null
  /**
   * Never scrolls a view. Its x value is an offset from previousTab's left that only the drawing
   * code reads.
   */
  private val scroller = Scroller(context)
  /**
   * This view itself in dividable mode, otherwise the group found in the inflated layout.
   */
  private var tabGroup: RadioGroup = this

  /** 自绘背景 */
  private val clipRect = Rect()
  /**
   * The indicator image caches are filled on first draw and reused. underLineBitmap is created at
   * the layout width of that first draw.
   */
  private var indicatorRect: Rect = Rect()
  private var indicatorNinePatch: NinePatch? = null
  private var indicatorDrawable: Drawable? = null
  private var underLineBitmap: Bitmap? = null
  /**
   * Makes the scrolling layout inflate only once; it is never reset.
   */
  private var inflated = false
  private fun readAttributes(attrs: AttributeSet?) {
    if (attrs != null) {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonIndicator)
      dividable = typedArray.getBoolean(R.styleable.CommonIndicator_dividable, dividable)
      tabMargin = typedArray.getDimensionPixelSize(R.styleable.CommonIndicator_tabMargin, tabMargin)
      caculateTabMargin = typedArray.getBoolean(R.styleable.CommonIndicator_caculateTabMargin, caculateTabMargin)
      // Without the attribute, the padding defaults to tabMargin rather than to its own initial
      // value.
      indicatorPadding = typedArray.getDimensionPixelSize(R.styleable.CommonIndicator_indicatorPadding, tabMargin)
      indicatorSrc = typedArray.getResourceId(R.styleable.CommonIndicator_indicatorSrc, 0)
      indicatorColor = typedArray.getColor(R.styleable.CommonIndicator_indicatorColor, indicatorColor)
      indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.CommonIndicator_indicatorWidth, 0)
      indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.CommonIndicator_indicatorHeight, SystemUtil.dpToPx(2))
      underLineStartColor = typedArray.getColor(R.styleable.CommonIndicator_underLineStartColor, underLineStartColor)
      underLineEndColor = typedArray.getColor(R.styleable.CommonIndicator_underLineEndColor, 0)
      underLineHeight = typedArray.getDimensionPixelSize(R.styleable.CommonIndicator_underLineHeight, 1)
      textAppearance = typedArray.getResourceId(R.styleable.CommonIndicator_android_textAppearance, 0)
      scrollable = typedArray.getBoolean(R.styleable.CommonIndicator_scrollable, true)
      val names = typedArray.getString(R.styleable.CommonIndicator_tabNames)
      if (names != null) {
        tabNames = names.split(",")
      }
      typedArray.recycle()
    }
    // With a gradient underline, a plain background color moves into backgroundPaint and the view
    // background is cleared, so draw() can paint the color only above the underline strip.
    val bg = background
    if (underLineEndColor != 0 && bg is ColorDrawable) {
      backgroundPaint.color = bg.color
      setBackgroundColor(Color.TRANSPARENT)
    }
    indicatorPaint.color = indicatorColor
    underLinePaint.color = underLineStartColor

    buildTabs(0)
  }

  fun setTabNames(names: List<String>?, position: Int) {
    tabNames = names
    buildTabs(position)
  }

  /**
   * Null or empty names leave the existing tabs in place. In non-dividable mode the margins are
   * computed once, from the first names list, before inflating; later calls reuse that layout and
   * the computed tabMargin.
   */
  private fun buildTabs(position: Int) {
    if (tabNames.isNullOrEmpty()) {
      return
    }
    val names = tabNames!!

    if (!dividable && !inflated) {
      inflated = true
      calculateTabMargins(names)
      removeAllViews()
      inflate(context, R.layout.layout_common_indicator, this)
      scrollView = findViewById(R.id.scroll_view)
      tabGroup = findViewById(R.id.tab_group)
    }

    // Clearing both tabs makes the next selection a first selection rather than a slide from a
    // removed view.
    tabGroup.removeAllViews()
    previousTab = null
    currentTab = null

    for (i in names.indices) {
      addTab(names[i], i)
    }
    // Posted so that the children are attached first. callOnClick runs the tab's click listener,
    // so the linked indicator and tabClickListener are told as well. An out-of-range position
    // finds no child and selects nothing.
    post { tabGroup.getChildAt(position)?.callOnClick() }
  }

  /**
   * Measures all names joined together with a TextView styled like the tabs. Example: screen 1080,
   * three tabs with 300px of text, margin and padding 60: 2*60+120+300=540 < 1080, so tabMargin =
   * (1080-300)/4 = 195. The padding becomes 195 as well, which fills exactly 1080px because each
   * tab also carries a right margin.
   */
  private fun calculateTabMargins(tabNames: List<String>) {
    val tabView = TextView(context)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      tabView.setTextAppearance(textAppearance)
    } else {
      @Suppress("DEPRECATION")
      tabView.setTextAppearance(context, textAppearance)
    }
    if (caculateTabMargin) {
      val paint = tabView.paint
      val totalWidth = StringBuilder().run {
        for (tab in tabNames) {
          append(tab)
        }
        toString()
      }.let { paint.measureText(it).toInt() }

      if ((tabNames.size - 1) * tabMargin + indicatorPadding * 2 + totalWidth < SystemUtil.getScreenWidth(context)) {
        tabMargin = (SystemUtil.getScreenWidth(context) - totalWidth) / (tabNames.size + 1)
        indicatorPadding = tabMargin
      }
    }
  }

  private fun addTab(tabName: String, index: Int) {
    val tabView = RadioButton(context)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      tabView.setTextAppearance(textAppearance)
    } else {
      @Suppress("DEPRECATION")
      tabView.setTextAppearance(tabView.context, textAppearance)
    }
    // The background and button are made transparent so that only the text shows; selection is
    // shown by the indicator and a bold typeface.
    tabView.setBackgroundColor(Color.TRANSPARENT)
    tabView.buttonDrawable = ColorDrawable(Color.TRANSPARENT)
    tabView.gravity = Gravity.CENTER
    tabView.text = tabName
    val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
    // Non-dividable: every tab has a right margin and only the first gets the left padding.
    // Dividable: each tab gets screen/count, e.g. 1080/4 = 270, and any remainder pixels are
    // dropped.
    if (!dividable) {
      layoutParams.rightMargin = tabMargin
      layoutParams.leftMargin = if (index > 0) 0 else indicatorPadding
    } else {
      layoutParams.width = SystemUtil.getScreenWidth(tabView.context) / tabNames!!.size
    }

    tabGroup.addView(tabView, layoutParams)
    setTabListeners(tabView)
  }

  private fun setTabListeners(tabView: RadioButton) {
    tabView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        // Both indicators scroll to the tab even when it is already current. A repeat click stops
        // before selection unless canClickIfTabNotChanged is set. selectTab gets scrollTab=false
        // because the scroll has already been done.
        val index = tabGroup.indexOfChild(v)
        linkedIndicator?.scrollToTab(index)
        scrollToTab(index)
        if (currentTab == v && !canClickIfTabNotChanged) {
          return
        }
        linkedIndicator?.selectTab(index, false, scrollable)
        selectTab(index, false, scrollable)
        tabClickListener?.onClick(v)
      }
    })
    // One shared, stateless listener makes the checked tab bold and the others regular.
    tabView.setOnCheckedChangeListener(TabTypefaceListener)
  }

  /**
   * 选中指定位置的tab
   */
  fun selectTab(index: Int, scrollTab: Boolean = true, showAnimation: Boolean = true) {
    // Indexes past the last tab are ignored, and reselecting the current tab neither restarts the
    // slide nor changes previousTab.
    if (index > tabGroup.childCount - 1) {
      return
    }
    if (curTabIndex == index) {
      return
    }
    previousTab = currentTab
    currentTab = tabGroup.getChildAt(index) as RadioButton
    currentTab!!.isChecked = true
    if (scrollTab) {
      scrollToTab(index)
    }
    updateIndicatorScroll(showAnimation)
  }

  /**
   * Centers the tab on the screen. Example: left 900, width 200, screen 1080 gives
   * 900+(200-1080)/2 = 460. It does nothing in dividable mode or before the tab is measured.
   */
  private fun scrollToTab(index: Int) {
    scrollView ?: return
    val tabView = tabGroup.getChildAt(index) ?: return
    val itemWidth = tabView.measuredWidth
    val targetScrollX = tabView.left + ((itemWidth - SystemUtil.getScreenWidth(context)) shr 1)
    if (itemWidth > 0) {
      scrollView!!.smoothScrollTo(targetScrollX, 0)
    }
  }

  /**
   * The scroller starts at half of previousTab's width, which puts the indicator at that tab's
   * center because computeIndicatorLeft adds currX to previousTab.left. Example: previous 0..200,
   * current 300..500 gives start 100 and dx=(800-200)/2=300, so the center moves from 100 to 400.
   * A first selection starts at currentTab's half width with dx 0.
   */
  private fun updateIndicatorScroll(showAnimation: Boolean) {
    if (previousTab == currentTab) return

    val itemWidth = ((previousTab ?: currentTab)!!).let { measureTabWidth(it) } shr 1
    if (previousTab == null || previousTab == currentTab) {
      scroller.startScroll(itemWidth, 0, 0, 0, if (showAnimation) 500 else 0)
      invalidate()
      return
    }

    val currentView = currentTab!!
    val previousView = previousTab!!

    // A right edge of 0 means the tab is not laid out yet. The posted block re-reads both tabs
    // after layout.
    if (currentView.right == 0) {
      // 尚未布局，等布局完成后再计算滚动距离
      currentView.post {
        val dx = (currentTab!!.right + currentTab!!.left - previousTab!!.right - previousTab!!.left) shr 1
        scroller.startScroll(itemWidth, 0, dx, 0, if (showAnimation) 500 else 0)
        invalidate()
      }
      return
    } else {
      val dx = (currentView.right + currentView.left - previousView.right - previousView.left) shr 1
      scroller.startScroll(itemWidth, 0, dx, 0, if (showAnimation) 500 else 0)
      invalidate()
    }
  }

  /**
   * Before layout, the tab is measured with a very large AT_MOST bound so that it takes its
   * content width.
   */
  private fun measureTabWidth(view: View): Int {
    if (view.width == 0) { // 未布局时手动测量
      measureChild(view, MeasureSpec.makeMeasureSpec((1 shl 29) - 1, MeasureSpec.AT_MOST), 0)
      return view.measuredWidth
    } else {
      return view.width
    }
  }

  /**
   * Each frame advances the Scroller and asks for another draw until it finishes.
   */
  override fun computeScroll() {
    super.computeScroll()
    if (scroller.computeScrollOffset()) {
      postInvalidate()
    }
  }

  override fun draw(canvas: Canvas) {
    if (underLineEndColor != 0 && backgroundPaint.color != 0) {
      // The background color stops above the underline so that the gradient strip is not covered.
      clipRect.set(0, 0, getLayoutWidth(), height - underLineHeight)
      canvas.drawRect(clipRect, backgroundPaint)
    }
    super.draw(canvas)
  }

  /**
   * Covers either the scrolled tab row or the screen, whichever is wider.
   */
  private fun getLayoutWidth() = max(tabGroup.width, SystemUtil.getScreenWidth(context))

  /**
   * The indicator is drawn after the children, so it sits on top. The underline is drawn whenever
   * a tab is selected, but the indicator only when there are at least two tabs.
   */
  override fun dispatchDraw(canvas: Canvas) {
    super.dispatchDraw(canvas)
    if (currentTab == null) {
      return
    }
    drawUnderLine(canvas)

    if (tabGroup.childCount <= 1) {
      return
    }

    val dynamicIndicatorTop = height - indicatorHeight - underLineHeight
    val dynamicIndicatorWidth = getDynamicIndicatorWidth()
    val dynamicIndicatorLeft = computeIndicatorLeft(dynamicIndicatorWidth) - (scrollView?.scrollDistance ?: 0)
    drawIndicator(canvas, dynamicIndicatorLeft, dynamicIndicatorTop, dynamicIndicatorLeft + dynamicIndicatorWidth)
  }

  /**
   * Subtracting half the width keeps the indicator centered on previousTab.left + currX, the
   * moving center point set up by updateIndicatorScroll.
   */
  private fun computeIndicatorLeft(dynamicIndicatorWidth: Int) =
    ((previousTab ?: currentTab)!!).let { it.left - (dynamicIndicatorWidth shr 1) + scroller.currX }

  /**
   * With no fixed width, the width blends from previousTab's text width to currentTab's by the
   * scroll percent, with both measured using currentTab's paint.
   */
  private fun getDynamicIndicatorWidth() = if (indicatorWidth == 0) {
    val originalTab = previousTab ?: currentTab
    val paint = currentTab!!.paint
    val originalWidth = paint.measureText(originalTab?.text.toString())
    val currentWidth = paint.measureText(currentTab?.text.toString())
    ((originalWidth) + getScrollPercent() * (currentWidth - originalWidth)).toInt()
  } else {
    indicatorWidth
  }

  /**
   * offset equals currX minus previousTab's half width, so it runs from 0 to dx, and toCenter is
   * dx itself. With the numbers above, currX 250 gives 150/300 = 0.5.
   */
  private fun getScrollPercent(): Float =
    if (previousTab == null || previousTab == currentTab) {
      1f
    } else {
      val fromCenter = (previousTab!!.right + previousTab!!.left) shr 1
      val toCenter = (currentTab!!.right + currentTab!!.left - previousTab!!.right - previousTab!!.left) shr 1
      val offset = (scroller.currX + previousTab!!.left - fromCenter).toFloat()
      offset / toCenter
    }

  private fun drawUnderLine(canvas: Canvas) {
    // Without an end color, a one-pixel line is drawn on the last row in the start color and
    // underLineHeight is not used. Otherwise a vertical gradient bitmap underLineHeight rows tall
    // is drawn at the bottom.
    if (underLineEndColor == 0) {
      canvas.drawLine(0f, (height - 1).toFloat(), getLayoutWidth().toFloat(), (height - 1).toFloat(), underLinePaint)
    } else {
      if (underLineBitmap == null) {
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
          IntArray(2).apply {
            set(0, underLineStartColor)
            set(1, underLineEndColor)
          })
        underLineBitmap = Bitmap.createBitmap(getLayoutWidth(), underLineHeight, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(underLineBitmap!!)
        drawable.setBounds(0, 0, getLayoutWidth(), underLineHeight)
        drawable.draw(bitmapCanvas)
      }
      canvas.drawBitmap(underLineBitmap, 0f, (height - underLineHeight).toFloat(), null)
    }
  }

  private fun drawIndicator(canvas: Canvas, left: Int, top: Int, right: Int) {
    // 优先使用背景图
    if (indicatorSrc != 0) {
      // Decoded once; later frames reuse whichever cache was filled.
      if (indicatorNinePatch == null && indicatorDrawable == null) {
        val bitmap = BitmapFactory.decodeResource(resources, indicatorSrc)
        // A bitmap resource is expected to be a nine-patch image; the chunk read from it gives the
        // stretchable areas. Other drawables are drawn as they are.
        if (bitmap != null) {
          indicatorNinePatch = NinePatch(bitmap, bitmap.ninePatchChunk, null)
        } else {
          indicatorDrawable = ContextCompat.getDrawable(context, indicatorSrc)
        }
      }
      indicatorRect.left = left
      indicatorRect.top = top
      indicatorRect.right = right
      indicatorRect.bottom = top + indicatorHeight
      indicatorNinePatch?.draw(canvas, indicatorRect)
      indicatorDrawable?.apply {
        bounds = indicatorRect
        draw(canvas)
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Corners use a fixed 10px radius.
      canvas.drawRoundRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + indicatorHeight).toFloat(),
        10f, 10f, indicatorPaint)
    } else {
      canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + indicatorHeight).toFloat(),
        indicatorPaint)
    }
  }

  /**
   * Called after a click that changes the tab, or after any click when canClickIfTabNotChanged is
   * set.
   */
  var tabClickListener: View.OnClickListener? = null

  /**
   * Gives -1 while no tab is selected, because no child matches null.
   */
  val curTabIndex: Int
    get() = tabGroup.indexOfChild(currentTab)

  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)
    // Passes the new visibility value on to visibleListener.
    visibleListener?.onPageChanged(visibility)
  }

  private object TabTypefaceListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
      buttonView.typeface = if (isChecked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
  }
}
