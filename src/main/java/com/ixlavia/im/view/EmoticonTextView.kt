/*
 * Rewrites every non-empty setText into a SpannableString with an ImageSpan over each match of the
 * emoticon loader's pattern. The text keeps its emoticon names while drawing images in their
 * place.
 */
package com.ixlavia.im.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.ixlavia.im.util.DefaultEmoticonLoader

/**
 * 显示表情的文本：文字中的表情名（如 "[哈哈]"）显示为表情图片，图片边长为 faceSize（dp，未设置时与字号相同）。
 */
class EmoticonTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * TextView 的构造函数里就会调用 setText，那时本类的属性还未初始化，所以 0 表示未设置
     */
    private var faceSize: Int = 0

    fun setFaceSize(dp: Int) {
        // Converts dp to px with rounding, so 20 dp at density 2.75 gives 55 px. It only affects
        // text set afterwards.
        faceSize = (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (text.isNullOrEmpty()) {
            super.setText(text, type)
            return
        }
        // textSize is in px, so by default the images match the font size.
        val size = if (faceSize > 0) faceSize else textSize.toInt()
        val loader = DefaultEmoticonLoader.getLoader()
        val spannable = SpannableString(text)
        val matcher = loader.matcher(text)
        while (matcher.find()) {
            // Matches the loader has no image for stay as plain text.
            val drawable = loader.getResource(matcher.group()) ?: continue
            drawable.setBounds(0, 0, size, size)
            spannable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        super.setText(spannable, TextView.BufferType.SPANNABLE)
    }
}
