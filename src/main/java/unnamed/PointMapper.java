package unnamed;

/**
 * Maps the corner points found on a picture to the canvas that shows it.
 */
public class PointMapper {

    private PointMapper() {
    }

    /**
     * Points (x0, y0, x1, y1, ...) of a {@code srcWidth} x {@code srcHeight} picture turned
     * {@code direction} quarter turns clockwise (or degrees when a multiple of 90 above 3), then
     * scaled to fit a {@code dstWidth} x {@code dstHeight} canvas, centred; {@code mode} 1 keeps the
     * aspect ratio, other values stretch.
     */
    public static float[] mapPoints(float[] points, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
            int direction, int mode) {
        if (points == null || srcWidth <= 0 || srcHeight <= 0) {
            return points;
        }
        int quarters = direction > 3 ? (direction / 90) % 4 : ((direction % 4) + 4) % 4;
        float[] out = new float[points.length];
        float w = srcWidth;
        float h = srcHeight;
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = points[i];
            float y = points[i + 1];
            switch (quarters) {
                case 1:
                    out[i] = h - y;
                    out[i + 1] = x;
                    break;
                case 2:
                    out[i] = w - x;
                    out[i + 1] = h - y;
                    break;
                case 3:
                    out[i] = y;
                    out[i + 1] = w - x;
                    break;
                default:
                    out[i] = x;
                    out[i + 1] = y;
                    break;
            }
        }
        float rw = quarters % 2 == 1 ? h : w;
        float rh = quarters % 2 == 1 ? w : h;
        float sx = dstWidth / rw;
        float sy = dstHeight / rh;
        float offsetX = 0f;
        float offsetY = 0f;
        if (mode == 1) {
            float s = Math.min(sx, sy);
            offsetX = (dstWidth - rw * s) / 2f;
            offsetY = (dstHeight - rh * s) / 2f;
            sx = s;
            sy = s;
        }
        for (int i = 0; i + 1 < out.length; i += 2) {
            out[i] = out[i] * sx + offsetX;
            out[i + 1] = out[i + 1] * sy + offsetY;
        }
        return out;
    }

    public static float[] translatePoints(float[] points, int dx, int dy) {
        if (points == null) {
            return null;
        }
        float[] out = new float[points.length];
        for (int i = 0; i + 1 < points.length; i += 2) {
            out[i] = points[i] + dx;
            out[i + 1] = points[i + 1] + dy;
        }
        return out;
    }
}
