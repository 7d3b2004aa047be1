package unnamed;

public class LogRequest {
}
