package unnamed;

/**
 * Reserves a video conference: the same reservation calls as a phone conference's (the page builds
 * the same requests for both kinds).
 */
public class VideoReservationPresenter extends CallReservationPresenter {

    public VideoReservationPresenter(ReservationContract.View view) {
        super(view);
    }
}
