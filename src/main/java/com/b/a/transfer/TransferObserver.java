package com.b.a.transfer;

import java.util.ArrayList;

/**
 * Receives what happens in a group chat (GroupSession): the members' messages, the answers to the
 * Group's own requests and the server's news about the group. Member lists hold Long user ids.
 */
public interface TransferObserver
{
	void onTextReceived(RemoteSession transfer);

	void onKissReceived(RemoteSession transfer);

	void onCardReceived(RemoteSession transfer, long userId, String name, String description);

	void onLocationReceived(RemoteSession transfer, long latitude, long longitude);

	void onEmoticonReceived(RemoteSession transfer, byte[] data);

	void onCommand(RemoteSession transfer, String command);

	void onFileReceived(FileTransfer transfer);

	void onVideoReceived(FileTransfer transfer);

	void onImageReceived(FileSession transfer);

	void onScratchReceived(FileSession transfer);

	void onAudioReceived(Transfer transfer);

	/** Items that came with a message (a forward to several receivers). */
	void onFileAttached(RemoteSession transfer, FileTransfer file);

	void onVideoAttached(RemoteSession transfer, FileTransfer video);

	void onImageAttached(RemoteSession transfer, FileSession image, boolean scratch);

	void onAudioAttached(RemoteSession transfer, Transfer audio);

	/** addMembers was answered: the ids are members now. */
	void onMembersInvited(ArrayList list);

	/** Another member added the ids. */
	void onMembersAdded(ArrayList list, long inviterId);

	/** The ids left the group or were removed by operatorId. */
	void onMembersRemoved(ArrayList list, long operatorId);

	/** The answer to requestMembers. */
	void onMemberList(ArrayList list);

	/** create was sent: the group is being created. */
	void onCreating();

	/** The group was created; its id is in the Group's id. */
	void onCreated(Group session);

	/** The group could not be created. */
	void onCreateFailed();

	/** addMembers failed. */
	void onAddMembersFailed();

	/** removeMembers or removeMember removed the members. */
	void onRemoveMembersDone();

	/** removeMembers or removeMember failed. */
	void onRemoveMembersFailed();

	/** sendLeave was answered: this user is no longer in the group. */
	void onLeft();

	/** sendLeave failed. */
	void onLeaveFailed();

	/** renameTo was answered; getTitle has the new name. */
	void onRenamed(Group session);

	/** renameTo failed. */
	void onRenameFailed();

	/** sendPayload was answered; getPortraitIndex has the new portrait. */
	void onPortraitPictureSet(Group session);

	/** sendPayload or sendPortraitIndex failed. */
	void onPortraitFailed();

	/** The portrait picture asked for with requestPortrait. */
	void onPortraitPicture(Group session, byte[] data);

	/** Another member renamed the group. */
	void onRenamedByOther(Group session);

	/** Another member changed the group's portrait. */
	void onPortraitChangedByOther(Group session);

	/** sendSeek was answered: the messages after the sequence number have been sent. */
	void onSeekDone();

	/** sendPortraitIndex was answered; getPortraitIndex has the new portrait. */
	void onPortraitIndexSet(Group session);

	/** GroupSession's too; no answer or news of the server maps to these two. */
	void onErrorRequest(Group session);

	void onReady();
}
