/*
 * Listener interface handed to the native client at creation, receiving projection session events
 * and reconnect progress.
 */
package ali.mmpc.pwp;

public interface PwpClientCallback {
	void onAcceptProjection();
	void onRejectProjection();
	void onServerStopProjection();
	void onHeartbeatTimeout();
	void onServerDisconnect();
	void onPeerBusy();
	void onConnectFailed();
	void onReconnectInfo(boolean isReconnecting, int count, int delay);
}
