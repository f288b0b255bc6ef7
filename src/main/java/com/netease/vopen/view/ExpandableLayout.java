/*
 * Shows a text that, past a set number of lines, is cut to an ellipsis with an expand label, and
 * lets the user switch between the cut and full text. setTextAndWidth supplies the text and
 * available width; updateEllipsis lays the text out against that width, stores the cut in
 * ellipsizedText and picks a display state. The three show methods then set the text view and
 * which of the two label views is visible. Label clicks call the listener first and then switch
 * state, so the cut must already have been computed by an earlier setTextAndWidth.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.res.R;

public class ExpandableLayout extends RelativeLayout implements View.OnClickListener {

    private TextView expandTextView;
    private TextView collapsedTextView;
    private TextView textView;
    /**
     * Lines kept when collapsed; 2 if the attribute is absent, but 0 when no attributes are given,
     * which makes setTextAndWidth show plain text.
     */
    private int trimLines;
    /**
     * expandedText is the label on expand_tv and is also measured after the "..." when sizing the
     * cut; collapsedText is the label on collapsed_tv.
     */
    private String text, ellipsizedText, expandedText, collapsedText;
    private int expandedTextColor = Color.GREEN;
    private int collapsedTextColor = Color.GREEN;
    private int textColor = Color.BLACK;
    /**
     * Pixels, applied with COMPLEX_UNIT_PX to all three text views.
     */
    private int textSize = 42;
    private int lineSpacing = 6;
    public ExpandStateListener listener;
    /**
     * Full width given by setTextAndWidth; padding is subtracted later, and 0 means no cut can be
     * computed.
     */
    private int width;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_expandable_view, this);
        textView = (TextView) findViewById(R.id.text_view);
        expandTextView = (TextView) findViewById(R.id.expand_tv);
        collapsedTextView = (TextView) findViewById(R.id.collapsed_tv);

        if (attrs != null) {
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
            trimLines = attrArray.getInt(R.styleable.ExpandableLayout_el_trimLines, 2);
            expandedText = attrArray.getString(R.styleable.ExpandableLayout_el_expandedText);
            collapsedText = attrArray.getString(R.styleable.ExpandableLayout_el_collapsedText);
            expandedTextColor = attrArray.getColor(R.styleable.ExpandableLayout_el_expandedTextColor, Color.GREEN);
            collapsedTextColor = attrArray.getColor(R.styleable.ExpandableLayout_el_collapsedTextColor, Color.GREEN);
            textColor = attrArray.getColor(R.styleable.ExpandableLayout_el_textColor, Color.BLACK);
            textSize = attrArray.getDimensionPixelSize(R.styleable.ExpandableLayout_el_textSize, 42);
            lineSpacing = attrArray.getDimensionPixelOffset(R.styleable.ExpandableLayout_el_lineSpacing, 6);

            attrArray.recycle();
        }

        // getString returns null for a missing attribute; using "" keeps the later "..." +
        // expandedText from measuring the literal "null".
        if (TextUtils.isEmpty(expandedText))
            expandedText = "";
        if (TextUtils.isEmpty(collapsedText))
            collapsedText = "";

        expandTextView.setTextColor(expandedTextColor);
        collapsedTextView.setTextColor(collapsedTextColor);
        textView.setTextColor(textColor);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        expandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        collapsedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        textView.setLineSpacing(lineSpacing, 1);
        expandTextView.setLineSpacing(lineSpacing, 1);

        RelativeLayout.LayoutParams params = (LayoutParams) collapsedTextView.getLayoutParams();
        // Puts lineSpacing pixels of space above the collapse label.
        params.setMargins(0, lineSpacing, 0, 0);
        collapsedTextView.setLayoutParams(params);
        expandTextView.setText(expandedText);
        collapsedTextView.setText(collapsedText);

        expandTextView.setOnClickListener(this);
        collapsedTextView.setOnClickListener(this);

    }

    /**
     * state true shows the cut text with the expand label, false the full text with the collapse
     * label. This only applies when the text runs past trimLines lines. A null text becomes "". A
     * measuring exception is printed, and the views keep their previous contents.
     */
    public void setTextAndWidth(String text, int width, boolean state) {
        textView.getPaint().setFakeBoldText(false);
        this.width = width;
        this.text = text;
        if (text == null)
            this.text = "";
        if (trimLines > 0) {
            try {
                updateEllipsis(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showPlainText();
        }
    }

    /**
     * Shows the text in full with both labels hidden, whatever trimLines is; no cut is computed.
     */
    public void setText(String text) {
        this.text = text;
        showPlainText();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.expand_tv) {
            if (listener != null) listener.onExpandStateChanged(true);
            showExpanded();
        } else if (view.getId() == R.id.collapsed_tv) {
            if (listener != null) listener.onExpandStateChanged(false);
            showCollapsed();

        }
    }

    private void showPlainText() {

        textView.setText(text);
        expandTextView.setVisibility(GONE);
        collapsedTextView.setVisibility(GONE);
    }

    private void showExpanded() {
        textView.setText(text);
        expandTextView.setVisibility(GONE);
        collapsedTextView.setVisibility(VISIBLE);
    }

    private void showCollapsed() {
        // Relies on ellipsizedText from the last updateEllipsis that found more than trimLines
        // lines.
        textView.setText(ellipsizedText);
        expandTextView.setVisibility(VISIBLE);
        collapsedTextView.setVisibility(GONE);
    }

    private void updateEllipsis(boolean state) {
        // Leaves the views unchanged when there is no width or no text to lay out.
        if (width == 0 || TextUtils.isEmpty(text))
            return;

        TextPaint p = textView.getPaint();
        int contentWidth = width - getPaddingRight() - getPaddingLeft();
        int lines = countLines(contentWidth, text);
        if (lines > trimLines) {

            // Average characters per line, used as the first guess for each line's end; 300
            // characters over 5 lines gives 60.
            int charsPerLine = text.length() / lines;
            int ellipsedTextWidth = (int) p.measureText("..." + expandedText);
            int startIndex = 0;
            // Walk the visible lines to find where the last one has to be cut,
            // leaving room for the ellipsis and the expand label on the last line.
            for (int i = 1; i <= trimLines; ++i) {
                // On the last kept line the ellipsis plus expand label must also fit, so that
                // line's budget shrinks by their measured width.
                int length = contentWidth;
                if (i == trimLines) {
                    length -= ellipsedTextWidth;
                }
                int approxEnd = startIndex + charsPerLine;
                if (approxEnd > text.length()) {
                    approxEnd = text.length();
                }
                // If the guess is too wide, step the end back until the span fits. For example, a
                // 1000 px budget with a 60-character guess measuring 1050 px drops one character
                // at a time. startIndex then lands on the first end that fits.
                if (approxEnd >= startIndex && p.measureText(text, startIndex, approxEnd) >= length) {
                    int end = approxEnd - 1;
                    while (end >= startIndex && p.measureText(text, startIndex, end) >= length) {
                        end--;
                    }
                    startIndex = end;

                } else {
                    // Otherwise grow the end until the span reaches the budget or passes the
                    // text's end, then step back one, so startIndex is the last end that still
                    // fit.
                    int end = approxEnd + 1;

                    while (end >= startIndex && end <= text.length() && p.measureText(text, startIndex, end) < length) {
                        end++;
                    }
                    startIndex = end - 1;

                }
            }

            // The width-only walk ignores where StaticLayout wraps words. The candidate, with
            // ellipsis and label, is laid out again and trimmed one character at a time until it
            // takes no more than trimLines lines.
            int count = countLines(contentWidth, text.substring(0, startIndex) + "..." + expandedText);
            while (count > trimLines) {
                startIndex--;
                count = countLines(contentWidth, text.substring(0, startIndex) + "..." + expandedText);
            }
            // The label is not part of the stored text; expand_tv shows it.
            ellipsizedText = text.substring(0, startIndex) + "...";
            if (state) {
                showCollapsed();
            } else
                showExpanded();

        } else {
            showPlainText();
        }

    }


    private int countLines(int width, CharSequence content) {
        // Line count only: the text view's paint at the given width, with no padding, and spacing
        // does not affect the count.
        StaticLayout sl = new StaticLayout(content, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
        return sl.getLineCount();
    }

    public void setOnExpandStateChangedListener(ExpandStateListener listener) {
        this.listener = listener;
    }

    public interface ExpandStateListener {
        void onExpandStateChanged(boolean expaned);
    }

}
