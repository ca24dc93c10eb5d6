package gateway;

/**
 * Gateway stand-in: a business failure, answered as H_STATUS/H_MSG in the envelope head.
 */
public class GatewayException extends Exception {
    final String status;

    public GatewayException(String status, String message) {
        super(message);
        this.status = status;
    }
}
