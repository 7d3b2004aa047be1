/*
 * Animates one bitmap falling from above the top edge. update picks a random start column, an
 * angle near straight down and a step length, and each draw after startTime advances the position
 * before drawing. restart returns to the saved start point without re-randomising angle or radius.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class BitmapRender implements SliceRender {
    private Random random;
    private float angle;
    private float radius;
    private Point position;
    private Bitmap bitmap;
    private Paint paint;
    private long startTime;

    private int startX;
    private int startY;

    BitmapRender() {
    }

    private void move() {
        // With the angle near PI/2 the cosine is close to zero, so the sideways step is small, and
        // the factor 3 widens that drift. Meanwhile y grows by about radius each call; for
        // example, radius 10 at exactly PI/2 moves 10 pixels down and none sideways. The int cast
        // drops each step's fraction.
        double x = position.x + radius * Math.cos(angle) * 3;
        double y = position.y + radius * Math.sin(angle);
        angle += random.getRandom(-25.0f, 25.0f) / 10000f;//每次随机微调角度
        position.set((int) x, (int) y);
    }

    public static BitmapRender create(int w, int h, Paint paint, Bitmap bitmap, long startTime) {
        BitmapRender bitmapRender = new BitmapRender();
        bitmapRender.update(w, h, paint, bitmap, startTime);
        return bitmapRender;
    }

    @Override
    public void draw(Canvas canvas, long upTime) {
        if (upTime <= startTime) return;
        move();

        if (!isValid()) return;

        canvas.drawBitmap(bitmap, position.x, position.y, paint);
    }

    @Override
    public boolean isDone(int minDoneY, long upTime) {
        // Only a positive threshold can finish the render, and upTime is not used; with zero or a
        // negative minDoneY it never reports done.
        if (minDoneY > 0) {
            return position.y >= minDoneY;
        }
        return false;
    }

    @Override
    public boolean isValid() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public void restart() {
        position.x = startX;
        position.y = startY;
    }

    public void update(int w, int h, Paint paint, Bitmap bitmap, long startTime) {
        Random random = new Random();
        int x = random.getRandom(w);
        int y = 0;
        if (bitmap != null) {
            y = -bitmap.getHeight();
        }
        Point start = new Point(x, y);
        float angle = (float) (Math.PI / 2) + random.getRandom(25.0f) / 25f * 0.1f - 0.05f;//设置角度为90度分布
        float radius = random.getRandom(7.0f, 15.0f);//圆周运动半径

        this.random = random;
        this.position = start;
        this.angle = angle;
        this.radius = radius;
        this.bitmap = bitmap;
        this.paint = paint;
        this.startTime = startTime;

        this.startX = x;
        this.startY = y;
    }

    public void updateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A y of exactly 0 means update ran without a bitmap, so the start is lifted by the new
        // bitmap's height to keep it entering from above the edge.
        if (bitmap != null && position.y == 0) {
            position.y = -bitmap.getHeight();
            startY = position.y;
        }
    }
}
