package com.b.a.transfer;

/**
 * Receives what a peer sends in a one-to-one chat (ChatSession): Node hands it each incoming item.
 * The Attached callbacks carry items that came with a message (a forward to several peers), the
 * others items sent to this chat directly.
 */
public interface TransferListener
{
	void onTextReceived(RemoteSession session);

	void onKissReceived(RemoteSession session);

	void onCardReceived(RemoteSession session, long userId, String name, String key);

	void onLocationReceived(RemoteSession session, long latitude, long longitude);

	void onEmoticonReceived(RemoteSession session, byte[] data);

	void onCommand(RemoteSession session, String label);

	void onFileAttached(RemoteSession session, FileTransfer transfer);

	void onVideoAttached(RemoteSession session, FileTransfer transfer);

	void onImageAttached(RemoteSession session, FileSession fileSession, boolean scratch);

	void onAudioAttached(RemoteSession session, Transfer transfer);

	void onFileReceived(FileTransfer transfer);

	void onVideoReceived(FileTransfer transfer);

	void onImageReceived(FileSession session);

	void onScratchReceived(FileSession session);

	void onAudioReceived(Transfer transfer);
}
