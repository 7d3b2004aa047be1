package unnamed;

/**
 * Result of RedEnvelopQueryIService.calGoodTime.
 */
public class GoodTimeResult extends RedEnvelopGoodTimeIDL {
}
