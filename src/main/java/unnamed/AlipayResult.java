package unnamed;

/**
 * {@link PayResult} under the names the festival send screen reads: resultInfo is the signed
 * "result" part of the Alipay answer.
 */
public class AlipayResult extends PayResult {
    public String resultInfo;

    public AlipayResult(String raw) {
        super(raw);
        this.resultInfo = result;
    }
}
