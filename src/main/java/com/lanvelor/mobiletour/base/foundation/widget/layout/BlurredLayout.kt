/*
 * Draws a blurred copy of the window behind its children, then a tint, then the children on top.
 * Once attached, it holds a RenderScript blur script. On each draw, prepareBuffers sizes a
 * shrunken source bitmap to the decor view and binds RenderScript allocations to it. The decor is
 * then drawn into that bitmap, blurred by applyBlur into a second bitmap, and scaled back up at
 * this view's offset. needsRebuild, the cached decor size and the bitmaps carry state between
 * draws, so a size or scale change forces new buffers.
 */
package com.lanvelor.mobiletour.base.foundation.widget.layout

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.lanvelor.mobiletour.base.R

/**
 * 一个子布局View的背景将呈现出其下方界面的高斯模糊画面，子布局View在其上。
 * 要求minSdkVersion 17及以上
 * app:blurRadius 高斯模糊的程度，可以从0.0高至25.0
 * app:scaleFactor 渲染位图相对原始的倍数，取1、2、3、4等等，实际渲染倍数在该值与原始倍数间取一个能够被4整除的值
 * app:overlayColor 在模糊背景上覆盖的颜色，如果需要完全透明的背景则设置为"#00000000"
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class BlurredLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private var renderScript: RenderScript? = null
    private var blurScript: ScriptIntrinsicBlur? = null
    private var inputAllocation: Allocation? = null
    private var outputAllocation: Allocation? = null
    private var needsRebuild: Boolean = false
    private var offscreenCanvas: Canvas? = null
    private var decorWidth: Int = 0
    private var decorHeight: Int = 0
    private var blurredBitmap: Bitmap? = null
    // Set while the decor is drawn into the bitmap, since that draw reaches this layout again.
    private var drawingDecor = false
    private var sourceBitmap: Bitmap? = null
    /**
     * Used for the tint drawn after the blur on every draw, even when no blur could be prepared.
     */
    var overlayColor: Int = Color.parseColor("#80000000")
    var blurRadius: Float = 8f
        set(value) {
            field = value
            // Applies at once if the script exists; onAttachedToWindow gives a new script this value.
            blurScript?.setRadius(value)
        }
    var scaleFactor: Int = 4
        set(value) {
            // Zero or negative values are ignored, since they would divide by zero or flip the
            // scale in prepareBuffers; a real change marks the buffers for rebuilding.
            if (value > 0 && field != value) {
                field = value
                needsRebuild = true
            }
        }
    private var decorView: View? = null

    init {
        // Each attribute falls back to the field's current default, so missing attributes keep 8,
        // 4 and half-transparent black.
        val values = context.obtainStyledAttributes(attrs, R.styleable.BlurredLayout)
        blurRadius = values.getFloat(R.styleable.BlurredLayout_blurRadius, blurRadius)
        scaleFactor = values.getInt(R.styleable.BlurredLayout_scaleFactor, scaleFactor)
        overlayColor = values.getColor(R.styleable.BlurredLayout_overlayColor, overlayColor)
        values.recycle()

        // With any other context decorView stays null, prepareBuffers returns false, and only the
        // overlay tint and children are drawn.
        if (context is Activity) {
            decorView = context.window?.decorView
        }
    }


    /**
     * 在Activity运行并显示这个布局时UI线程中被调用。
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return

        // A new RenderScript context needs new allocations, so the next draw rebuilds them even if
        // sizes match.
        needsRebuild = true
        renderScript = RenderScript.create(context)
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        blurScript?.setRadius(blurRadius)
    }

    /**
     * 用于将布局真正绘制到Canvas上。
     */
    override fun dispatchDraw(canvas: Canvas) {
        // The decor drawn below holds this layout; its own content is left out of what it blurs.
        if (drawingDecor) return
        // If buffers can't be prepared, the blur is skipped but the tint and children are still
        // drawn.
        if (prepareBuffers()) {


            decorView?.apply {
                //获取自身背景
                val decorViewBg = decorView!!.background

                // The bitmap is cleared to the decor's plain background colour, or to transparent
                // otherwise, before the decor draws over it.
                if (decorViewBg is ColorDrawable) {
                    sourceBitmap?.eraseColor(decorViewBg.color)
                } else {
                    sourceBitmap?.eraseColor(Color.TRANSPARENT)
                }
            }

            drawingDecor = true
            decorView?.draw(offscreenCanvas) //将呈现下方界面的内容绘制到offscreenCanvas上
            drawingDecor = false
            applyBlur() // 对呈现下方界面的位图进行高斯模糊

            canvas.save()
            // Offsets by the decor's position in the window minus this view's, so the blurred window
            // lines up with what lies under this layout.
            val decorLocation = IntArray(2).also { decorView!!.getLocationInWindow(it) }
            // Example: decor at (0, 0) and this view at (0, 200) gives a translation of (0, -200),
            // so the bitmap's top left sits at the window's top left.
            val ownLocation = IntArray(2).also { getLocationInWindow(it) }
            canvas.translate((decorLocation[0] - ownLocation[0]).toFloat(), (decorLocation[1] - ownLocation[1]).toFloat()) //根据本View的位置将canvas的原点位置做一定的偏移
            // Undoes the 1/scaleFactor shrink applied to offscreenCanvas, so the small bitmap
            // covers the full decor size.
            canvas.scale(scaleFactor.toFloat(), scaleFactor.toFloat()) //根据相对原始的倍数将canvas放大
            canvas.drawBitmap(blurredBitmap!!, 0f, 0f, null)  //将模糊后的画面绘制到canvas上，位置在左上角(0, 0)
            canvas.restore()
        }
        canvas.drawColor(overlayColor)
        super.dispatchDraw(canvas)//绘制其余内容
    }

    /**
     * 创建或设置位图
     */
    private fun prepareBuffers(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false
        }

        decorView?.apply {
            // Rebuilds on first use, after a scale change or reattach, or when the decor is
            // resized.
            if (offscreenCanvas == null || needsRebuild || decorWidth != this.width || decorHeight != this.height) {
                needsRebuild = false
                decorWidth = this.width
                decorHeight = this.height

                val scaledWidth = decorWidth / scaleFactor //计算渲染位图相对这个布局的宽度
                val scaledHeight = decorHeight / scaleFactor //计算渲染位图相对这个布局的高度

                // Rounds up past the next multiple of 4, adding 4 even when already divisible:
                // 1080 / 4 = 270 gives 272, and 1072 / 4 = 268 also gives 272.
                val scaledFactoredWidth = scaledWidth - scaledWidth % 4 + 4 //得到一个能够被4整除的渲染位图宽度
                val scaledFactoredHeight = scaledHeight - scaledHeight % 4 + 4 //得到一个能够被4整除的渲染位图高度
                var isSizeFine = false

                // Bitmaps of the right size are kept, but the canvas and allocations below are
                // still remade against them.
                if (blurredBitmap != null) {
                    isSizeFine = (blurredBitmap!!.width == scaledFactoredWidth && blurredBitmap!!.height == scaledFactoredHeight)
                }

                if (!isSizeFine) {
                    sourceBitmap = Bitmap.createBitmap(scaledFactoredWidth, scaledFactoredHeight, Bitmap.Config.ARGB_8888)
                    sourceBitmap ?: return false

                    blurredBitmap = Bitmap.createBitmap(scaledFactoredWidth, scaledFactoredHeight, Bitmap.Config.ARGB_8888)
                    blurredBitmap ?: return false
                }

                offscreenCanvas = Canvas(sourceBitmap!!)
                // Draws the full-size decor into the smaller bitmap at 1/scaleFactor.
                offscreenCanvas!!.scale(1 / scaleFactor.toFloat(), 1 / scaleFactor.toFloat())

                // The input allocation takes its type from sourceBitmap, and the output copies
                // that type, so both match the bitmaps copied in applyBlur.
                inputAllocation = Allocation.createFromBitmap(renderScript, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation?.type)
            }

            return true
        }


        return false
    }

    /**
     * 调用RenderScript对位图进行高斯模糊
     */
    private fun applyBlur() {
        // Order matters: copy the freshly drawn decor in, blur it into the output, then copy the
        // result into blurredBitmap, which dispatchDraw paints.
        inputAllocation?.copyFrom(sourceBitmap)
        blurScript?.setInput(inputAllocation)
        blurScript?.forEach(outputAllocation)
        outputAllocation?.copyTo(blurredBitmap)
    }

    /**
     * 在Activity结束时UI线程中被调用。
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the RenderScript context; onAttachedToWindow creates a new one and forces a
        // buffer rebuild.
        renderScript?.destroy()
    }

}
