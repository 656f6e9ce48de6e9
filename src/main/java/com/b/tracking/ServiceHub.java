/*
 * Process-wide hub for the client. init builds one instance and registers it with each request,
 * handler and transfer class named in createInstance, so they all send through it. sendRequest
 * makes a transaction on the main socket when that socket is connected, or a standalone one
 * otherwise. An optional TrackingSession runs on its own socket for start and stream requests. The
 * hub also holds lookups that turn ids into chat nodes, root nodes and groups, plus the app key,
 * session times, the DataSink, and a static config and logger.
 */
package com.b.tracking;

import com.b.a.dispatch.DataHandler;
import com.b.a.dispatch.ListHandler;
import com.b.a.dispatch.MessageDispatcher;
import com.b.a.dispatch.PositionedDataHandler;
import com.b.a.dispatch.ReplyDispatcher;
import com.b.a.dispatch.RequestRouter;
import com.b.a.dispatch.SessionDispatcher;
import com.b.a.dispatch.SessionHandler;
import com.b.a.dispatch.StorageHandler;
import com.b.a.dispatch.TimeHandler;
import com.obdavio.client.socket.SocketListener;
import com.obdavio.client.socket.SocketThread;
import com.obdavio.client.socket.TaskPool;
import com.b.a.request.AbstractDataListener;
import com.b.a.request.AbstractListListener;
import com.b.a.request.AbstractRequest;
import com.b.a.request.BlobRequest;
import com.b.a.request.DataCallback;
import com.b.a.request.FileQuery;
import com.b.a.request.ListFetcher;
import com.b.a.request.LookupRequest;
import com.b.a.request.MessageSender;
import com.b.a.request.Messenger;
import com.b.a.request.PageLoader;
import com.b.a.request.EmoticonCacheNode;
import com.b.a.request.RemoteCommand;
import com.b.a.request.ReportRequest;
import com.b.a.request.SearchRequest;
import com.b.a.request.ServiceClient;
import com.client.tracking.request.Session;
import com.b.a.request.SourceListener;
import com.b.a.request.StreamSession;
import com.b.a.request.SyncCallback;
import com.b.a.request.TaskRequest;
import com.b.a.request.UploadSession;
import com.client.app.request.contact.AbstractMatchClient;
import com.client.app.request.contact.BuddyOperations;
import com.client.app.request.contact.ContactQuery;
import com.client.app.request.contact.MatchQueryHandler;
import com.client.app.request.contact.PortraitHandler;
import com.client.app.request.contact.SessionRequest;
import com.client.tracking.request.event.ContactEventHandler;
import com.client.tracking.request.event.GroupEventHandler;
import com.app.client.request.items.DetailRequester;
import com.app.client.request.items.ImageLoader;
import com.app.client.request.items.ItemListController;
import com.app.client.request.items.TradeQuery;
import com.b.a.request.model.RangeRequest;
import com.b.a.transfer.Converter;
import com.b.a.transfer.FileSession;
import com.b.a.transfer.Group;
import com.b.a.transfer.Node;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.RootNode;
import com.b.a.transfer.Transfer;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.TransactionManager;
import com.client.transaction.codec.Codecs;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.Value;

public final class ServiceHub {

	/**
	 * Replaced only through init, which closes the old instance first.
	 */
	private static ServiceHub sInstance;

	private static HubConfig config;
	/**
	 * Defaults to a logger that discards events. After clearLogger, getLogger returns null, so
	 * callers must handle that.
	 */
	private static EventHandler logger = new NullLogger();
	private Converter chatLookup;
	private Converter strangerLookup;
	private Converter groupLookup;
	private String appKey;
	private Long sessionStart;
	private Long sessionEnd;
	/**
	 * Set by createInstance and cleared only by stopAll; init's teardown leaves it unchanged.
	 */
	private static boolean initialized;
	private SocketThread connection;
	private TrackingSession trackingSession;
	static int timeout = 6000;

	/**
	 * Built lazily from the client's session id on the first getHeader call, then reused, so a
	 * later change of session id is not reflected.
	 */
	private Value header;
	private Session client;
	private DataSink dataSink;

	private ServiceHub(Session client) {
		Codecs.init();
		this.client = client;
	}

	/**
	 * The old instance's main socket and tracking session are shut down, and sInstance is cleared.
	 * Without that clearing, createInstance would return the old instance with its old sink and
	 * config.
	 */
	public static synchronized ServiceHub init(Session client,
			DataSink sink,
			HubConfig params) {
		if (sInstance != null) {
			sInstance.closeConnection();
			sInstance.stopTracking();
			sInstance = null;
		}
		return createInstance(client, sink, params);
	}

	/**
	 * Only the flag and TaskPool are stopped; connections and sInstance are left as they are.
	 */
	public static synchronized void stopAll() {
		initialized = false;
		TaskPool.stopAll();
	}

	/**
	 * config, the flag, the instance and its sink are all set before any class is registered, so a
	 * registrant that reads getConfig or getDataSink immediately sees the new values.
	 */
	private static synchronized ServiceHub createInstance(Session client,
			DataSink sink, HubConfig cfg) {
		if (sInstance == null) {
			config = cfg;
			initialized = true;
			sInstance = new ServiceHub(client);
			sInstance.dataSink = sink;
			Session.setDispatcher(sInstance);
			TransactionManager.setClient(sInstance);
			SessionHandler.initialize(sInstance);
			ListHandler.initialize(sInstance);
			TimeHandler.initialize(sInstance);
			Node.setDispatcher(sInstance);
			RootNode.setDispatcher(sInstance);
			Group.setDispatcher(sInstance);
			MessageDispatcher.init(sInstance);
			SessionDispatcher.init(sInstance, client);
			StorageHandler.initialize(sInstance, client);
			RequestRouter.init(sInstance, client);
			ContactQuery.setDispatcher(sInstance);
			RemoteSession.setConnection(sInstance, client);
			FileSession.setDispatcher(sInstance, client);
			Transfer.setDispatcher(sInstance, client);
			ContactQuery.setDispatcher(sInstance);
			AbstractMatchClient.setDispatcher(sInstance);
			BuddyOperations.setDispatcher(sInstance);
			ReportRequest.setDispatcher(sInstance);
			PageLoader.setDispatcher(sInstance);
			ServiceClient.setDispatcher(sInstance);
			SyncCallback.setDispatcher(sInstance);
			DataCallback.setDispatcher(sInstance);
			UploadSession.setDispatcher(sInstance);
			StreamSession.setDispatcher(sInstance);
			ItemListController.setDispatcher(sInstance);
			TaskRequest.setDispatcher(sInstance);
			PortraitHandler.setDispatcher(sInstance);
			Transfer.setDispatcher(sInstance);
			SearchRequest.setDispatcher(sInstance);
			RemoteCommand.setDispatcher(sInstance);
			AbstractDataListener.setDispatcher(sInstance);
			LookupRequest.setDispatcher(sInstance);
			BlobRequest.setDispatcher(sInstance);
			MatchQueryHandler.setDispatcher(sInstance);
			PositionedDataHandler.initialize(sInstance);
			DataHandler.initialize(sInstance);
			ListFetcher.setDispatcher(sInstance);
			ReplyDispatcher.init(sInstance);
			SourceListener.setDispatcher(sInstance);
			TradeQuery.setDispatcher(sInstance);
			DetailRequester.setDispatcher(sInstance);
			ImageLoader.setDispatcher(sInstance);
			FileQuery.setDispatcher(sInstance);
			SessionRequest.setDispatcher(sInstance);
			RangeRequest.setDispatcher(sInstance);
			EmoticonCacheNode.setDispatcher(sInstance);
			Messenger.setDispatcher(sInstance);
			AbstractListListener.setDispatcher(sInstance);
			AbstractRequest.setDispatcher(sInstance);
			MessageSender.setDispatcher(sInstance);
			GroupEventHandler.setDispatcher(sInstance);
			ContactEventHandler.setDispatcher(sInstance);
			com.sdk.client.request.DownloadRequest.setDispatcher(sInstance);
		}
		return sInstance;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static EventHandler getLogger() {
		return logger;
	}

	public static void clearLogger() {
		logger = null;
	}

	public static HubConfig getConfig() {
		return config;
	}

	/**
	 * Throws NullPointerException if setChatLookup has not been called. getStrangerNode and getGroup have
	 * the same requirement for their stores.
	 */
	public synchronized Node getChatNode(Long id) {
		return (Node) this.chatLookup.convert(id);
	}

	/**
	 * When the main socket is not connected, Transaction.create builds a transaction that is not
	 * tied to a receive thread.
	 */
	public Transaction sendRequest(MultiByteTag request,
			TransactionListener listener) {
		if ((this.connection != null) && (this.connection.isConnected()))
			return this.connection.getReceiveThread().createTransaction(
					request, listener);
		return Transaction.create(request, listener);
	}

	/**
	 * Ignored when there is no tracking session or it is not connected.
	 */
	public void sendSessionRequest(int streamId) {
		if ((this.trackingSession != null)
				&& (this.trackingSession.isConnected()))
			this.trackingSession.sendStreamRequest(streamId);
	}

	public void setChatLookup(Converter store) {
		this.chatLookup = store;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/**
	 * A new socket is opened only when none exists or the current one is neither connecting nor
	 * connected, so repeated calls while connecting are ignored. Socket events go to
	 * socketListener, not to the hub.
	 */
	public void connect(String host,
			int port,
			SocketListener socketListener) {
		if ((this.connection == null)
				|| ((!this.connection.isConnecting()) && (!this.connection
						.isConnected()))) {
			this.connection = new SocketThread(socketListener);
			this.connection.connect(host, port);
		}
	}

	/**
	 * Disconnects any earlier tracking session, then replaces it.
	 */
	public void startSession(String host,
			int port,
			String appKey,
			Sender sender) {
		// stopTracking disconnects the old session's socket before the reference is replaced.
		stopTracking();
		this.trackingSession = new TrackingSession(sender);
		this.trackingSession.setAppKey(appKey);
		this.trackingSession.connect(host, port);
	}

	public synchronized RootNode getStrangerNode(Long id) {
		return (RootNode) this.strangerLookup.convert(id);
	}

	public void setStrangerLookup(Converter store) {
		this.strangerLookup = store;
	}

	public synchronized Group getGroup(Long id) {
		return (Group) this.groupLookup.convert(id);
	}

	public DataSink getDataSink() {
		return this.dataSink;
	}

	public void setGroupLookup(Converter store) {
		this.groupLookup = store;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public void setSessionStart(Long sessionStart) {
		this.sessionStart = sessionStart;
	}

	public Long getSessionStart() {
		return this.sessionStart;
	}

	public void setSessionEnd(Long sessionEnd) {
		this.sessionEnd = sessionEnd;
	}

	public Long getSessionEnd() {
		return this.sessionEnd;
	}

	public Converter getGroupLookup() {
		return this.groupLookup;
	}

	/**
	 * Sends the start request (command 42) only when the tracking socket is connected; otherwise
	 * it does nothing.
	 */
	public void startTracking() {
		if ((this.trackingSession != null)
				&& (this.trackingSession.isConnected())) {
			this.trackingSession.requestStart();
		}
	}

	/**
	 * The session is marked paused and its socket disconnected, so its failures and timeouts stop
	 * reaching the Sender.
	 */
	public void pauseTracking() {
		if (this.trackingSession != null) {
			this.trackingSession.pause();
		}
	}

	public void resetClient() {
		this.client.requestData();
	}

	public Value getHeader() {
		if (this.header == null)
			this.header = new Value((byte) 2, this.client.getSessionId());
		return this.header;
	}

	/**
	 * Only a live or connecting socket is disconnected, but the reference is always dropped, so
	 * the next connect builds a new socket.
	 */
	public synchronized void closeConnection() {
		if ((this.connection != null)
				&& ((this.connection.isConnected()) || (this.connection
						.isConnecting()))) {
			this.connection.clearListener();
			this.connection.disconnect();
		}
		this.connection = null;
	}

	/**
	 * Calls the session's resume, which clears paused and disconnects its socket. The session
	 * object itself is kept.
	 */
	public void stopTracking() {
		if (this.trackingSession != null) {
			this.trackingSession.resume();
		}
	}

	public boolean isConnected() {
		return (this.connection != null) && (this.connection.isConnecting());
	}

	public boolean isReady() {
		return (this.connection != null) && (this.connection.isConnected());
	}
}
