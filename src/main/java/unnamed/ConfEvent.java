package unnamed;

/**
 * What happens to the VoIP conference of this process (ConfSession), as its presenter posts it on
 * ConfEventBus: the call comes in, members are pulled, a member enters or leaves, it ends; and the
 * older video conference screen's start and end (ConfStateManager).
 */
public enum ConfEvent {
    INCOMING,
    MEMBERS_PULLED,
    MEMBER_ENTERED,
    MEMBER_LEFT,
    ENDED,
    VIDEO_CONF_STARTED,
    VIDEO_CONF_ENDED
}
