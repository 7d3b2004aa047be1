/*
 * Draws a block of code lines as one replacement span with a rounded background, wrapping each
 * line to the span's fixed width. getSize must run with non-null metrics before chooseHeight and
 * draw, because it builds lineRanges, the (start, end) offsets into each source line that the
 * other two read. chooseHeight then makes the host line tall enough for every wrapped row, and
 * draw paints the rows one lineHeight apart.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class CodeBlockSpan extends ReplacementSpan implements LineHeightSpan {

    private int width;

    private Drawable background;

    private CharSequence[] lines;

    private List<Pair<Integer,Integer>> lineRanges;

    private int lineHeight;

    private int topOffset;


    public CodeBlockSpan(int width, int backgroundColor ,CharSequence... lines) {
        this.width = width;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(backgroundColor);
        gd.setCornerRadius(10f);
        this.background = gd;
        this.lines = lines;
    }

    /**
     * Grows end from start until the measured text reaches width minus 60 px, then steps back one,
     * returning the last end that fit; if the whole rest fits, the result is max. With width 300
     * the limit is 240.
     */
    private int findFitEnd(CharSequence text, int start, int max, Paint paint){
        int end = start;
        while(paint.measureText(text,start,end)<width - 3*20) {
            end++;
            if(end>max){
                break;
            }
        }
        end --;
        return end;
    }

    /**
     * Same search, but started from a guessed end and limited to tryRangeEnd, so the result never
     * exceeds the smaller of max and tryRangeEnd; a guess past max returns max at once.
     */
    private int findFitEndInRange(CharSequence text, int start, int max, int tryRangeStart, int tryRangeEnd, Paint paint){
        int end = tryRangeStart;
        if(end>max){
            return max;
        }
        while(paint.measureText(text,start,end)<width - 3*20) {
            end++;
            if(end>max || end>tryRangeEnd){
                break;
            }
        }
        end --;
        return end;
    }

    private List<Pair<Integer,Integer>> splitLines(CharSequence text, int start, int max, Paint paint) {
        List<Pair<Integer,Integer>> lines = new ArrayList<>();
        int subEnd = findFitEnd(text,start,max,paint);
        int subStart = start;
        lines.add(new Pair<>(start,subEnd));
        // the first guess for the next line length is the end of the first line
        int subLength = subEnd;
        while(subEnd<max) {
            // The next row is expected to hold about as many characters as the last, so only
            // offsets within four of that guess are measured.
            int tryRangeStart = subEnd + subLength;
            int fitEnd = findFitEndInRange(text,subEnd,max,tryRangeStart-4,tryRangeStart+4,paint);
            subStart = subEnd ;
            subEnd = fitEnd ;
            subLength = subEnd - subStart;
            lines.add(new Pair<>(subStart,subEnd));
        }
        return lines;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int istartv, int v, Paint.FontMetricsInt fm) {
        int lineRangeCount = lineRanges.size();
        int defaultHeight = fm.bottom - fm.top;
        this.lineHeight = fm.bottom - fm.top;
        this.topOffset = -fm.top ;
        fm.ascent = fm.top;
        // Line height is the font's top-to-bottom span; with top -20, bottom 5 and three rows,
        // bottom becomes -20 + 25 + 75 = 80.
        fm.descent = fm.bottom = fm.top + defaultHeight + lineRangeCount * lineHeight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        background.setBounds((int) x, top, (int) x + width, bottom);
        background.draw(canvas);
        float textDx = x + 3 * 10;
        int textDt = top + topOffset + lineHeight/2;
        int idx = 0;
        // Rows map to source lines in order; idx moves to the next source line once a row reaches
        // the current line's end.
        for (Pair<Integer, Integer> range : lineRanges) {
            CharSequence line = lines[idx];
            canvas.drawText(line,range.first,range.second,textDx+30,textDt,paint);
            if(range.second>=line.length()){
                idx++;
            }
            textDt+=lineHeight;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            if (lineRanges == null) {
                lineRanges = new ArrayList<>();
                for( CharSequence line : lines){
                    List<Pair<Integer,Integer>> subRanges = splitLines(line,0,line.length(),paint);
                    lineRanges.addAll(subRanges);
                }
            }
        }
        return width;
    }
}
