package unnamed;

/** The recording tasks of deployment records (the recorder itself is a host: the microphone). */
public interface RecordTaskHelper {
}
