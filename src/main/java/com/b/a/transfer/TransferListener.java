package com.b.a.transfer;

/**
 * Receives what a peer sends in a one-to-one chat (ChatSession): Node hands it each incoming item.
 * The onTask callbacks carry items that came with a message (a forward to several peers), the
 * others items sent to this chat directly.
 */
public interface TransferListener
{
	void onTaskEvent(RemoteSession session);

	void onKissEvent(RemoteSession session);

	void onTaskTuple(RemoteSession session, long userId, String name, String key);

	void onTaskRange(RemoteSession session, long latitude, long longitude);

	void onTaskData(RemoteSession session, byte[] data);

	void onTaskName(RemoteSession session, String label);

	void onTaskFile(RemoteSession session, FileTransfer transfer);

	void onTaskVideo(RemoteSession session, FileTransfer transfer);

	void onTaskImage(RemoteSession session, FileSession fileSession, boolean scratch);

	void onTaskAudio(RemoteSession session, Transfer transfer);

	void onPeerEvent(FileTransfer transfer);

	void onVideoEvent(FileTransfer transfer);

	void onHandleEvent(FileSession session);

	void onScratchEvent(FileSession session);

	void onTransfer(Transfer transfer);
}
