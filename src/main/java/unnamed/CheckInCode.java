package unnamed;

/**
 * Check-in QR code of a meeting ding: the code text and, when the server rotates it, the seconds
 * until the next one (0 when it does not rotate).
 */
public class CheckInCode {
    public String code;
    public long expireTime;
    public int refreshInterval;

    /** Null for a null model. */
    public static CheckInCode fromModel(CheckInCodeModel model, long now) {
        if (model == null) {
            return null;
        }
        CheckInCode checkInCode = new CheckInCode();
        checkInCode.code = model.code;
        checkInCode.expireTime = model.expireTime != null ? model.expireTime : 0L;
        boolean refresh = model.refresh != null && model.refresh;
        if (refresh) {
            long seconds = (checkInCode.expireTime - now) / 1000L;
            checkInCode.refreshInterval = (int) Math.max(1L, seconds);
        }
        return checkInCode;
    }
}
