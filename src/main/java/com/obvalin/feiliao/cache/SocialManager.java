/*
 * Caches social details about contacts and reports them to two listeners. reload clears the cached
 * list and sends a query through the client. onList then adds each valid user to contacts and
 * tells the SocialListener. requestSocial runs a single-user lookup whose result is stored in
 * socialContact and announced through the StatusListener. Command results arrive as byte codes in
 * onCommandDone and onCommandFailed and become connection or loading calls. enqueue passes contact
 * ids to a ContactInfoEngine that reports to an EngineListener.
 */
package com.obvalin.feiliao.cache;

import com.b.a.request.ServiceClient;
import com.b.a.request.TaskRequest;
import com.app.tracking.request.entity.UserInfo4Interaction;
import com.obdavio.client.request.listener.SessionListener;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.engine.EngineListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人社交信息缓存
 */
public final class SocialManager implements com.obdavio.client.request.listener.StatusListener, SessionListener
{
    private ServiceClient client = new ServiceClient();// 查询客户端
    private ContactSocial socialContact;// 联系人信息
    /**
     * Created on the first requestSocial call and reused by every later lookup.
     */
    private TaskRequest loader = null;// 获取单个用户信息的任务
    /**
     * Holds only ContactSocial entries added by onList and is emptied by reload. getContacts
     * returns this same list.
     */
    private List<Contact> contacts = new ArrayList<Contact>();// 联系人列表

    private SocialListener listener;
    private StatusListener statusListener;

    private ContactInfoEngine queue = new ContactInfoEngine(3);

    public SocialManager()
    {
        // Registers this object so that the client's replies reach its callback methods.
        client.setListener(this);
    }

    /**
     * 查找当前的联系人
     * @param id 联系人ID
     * @return 找到的联系人，没有则为null
     */
    public final ContactSocial findContact(long id)
    {
        // Ids of zero or below never match. Otherwise the first entry with an equal id is
        // returned. The cast holds because onList adds only ContactSocial objects.
        if (contacts.isEmpty() || id <= 0)
            return null;

        int count = contacts.size();
        Contact con = null;
        for (int i = 0; i < count; i++)
        {
            con = contacts.get(i);
            if (id == con.getContactId())
            {
                return (ContactSocial) con;
            }
        }

        return null;
    }

    @Override
    public final void onUserFound()
    {
        // If the result is missing or has no positive id, socialContact stays null, since
        // requestSocial cleared it, but the status listener is still told true.
        UserInfo4Interaction user = loader.getResult();
        if (user != null && user.getUserId() > 0)
        {
            socialContact = new ContactSocial();
            socialContact.applySocialInfo(user);
            socialContact.setSourceType(5);
        }

        if (statusListener != null)
        {
            statusListener.onStatusChanged(true);
        }
    }

    @Override
    public final void onCommandDone(byte code)
    {
        // On success, code 35 makes the client request open, code 36 reports a connection, and
        // code 37 passes nothing on.
        if (code == 35)
        {
            client.requestOpen();
        }
        else if (code == 36)
        {
            if (listener != null)
            {
                listener.onConnectionChanged(true);
            }
        }
        else if (code == 37)
        {
            if (listener != null)
            {
                // 暂无处理
                SocialListener current = listener;
            }
        }
    }

    /**
     * 重新获取联系人信息
     */
    public final void reload(int fromAddress, int fromPort, String toAddress, String toPort,
                             String serviceId, int domain, int ver)
    {
        // The list is cleared before the query so that onList rebuilds it rather than adding to
        // old entries.
        contacts.clear();
        client.sendQuery(fromAddress, fromPort, toAddress, toPort, serviceId, domain, ver);
    }

    /**
     * 请求获取联系人社交信息
     * @param sinceId
     * @param contactId
     * @param keyword
     */
    public final void requestSocial(long sinceId, long contactId, String keyword)
    {
        // Cleared first, so getSocialContact returns null until onUserFound stores a new result.
        socialContact = null;
        if (loader == null)
        {
            loader = new TaskRequest();
            loader.setHandler(this);
        }
        loader.setMaxId(sinceId);
        loader.setSinceId(contactId);
        loader.setKeyword(keyword);
        loader.execute();
    }

    public final void setListener(SocialListener listener)
    {
        this.listener = listener;
    }

    public final void setStatusListener(StatusListener listener)
    {
        this.statusListener = listener;
    }

    /**
     * 将集合中的所有联系人的id添加到队列中，并开始执行
     * @param contacts 联系人id集合
     * @param listener 监听器
     */
    public final void enqueue(List contacts, EngineListener listener)
    {
        // Every element must be a Long, or the cast throws ClassCastException.
        for (Object item : contacts)
        {
            queue.enqueue((Long) item, 1);
        }

        // Each call replaces the engine's listener. The engine is started only if it is idle, so
        // ids added while it runs join the running queue.
        queue.setListener(listener);

        if (!queue.isRunning())
        {
            queue.start();
        }
    }

    @Override
    public final void onList(boolean enabled, List users)
    {
        // A null list still leads to onContactsLoaded with the enabled flag. Users that are null
        // or have a non-positive id are skipped.
        if (users != null)
        {
            ContactSocial social;
            UserInfo4Interaction user;
            for (Object item : users)
            {
                user = (UserInfo4Interaction) item;
                if (user != null && user.getUserId() > 0)
                {
                    social = new ContactSocial();
                    social.applySocialInfo(user);
                    social.setSourceType(2);
                    contacts.add(social);
                }
            }
        }

        if (listener != null)
        {
            listener.onContactsLoaded(enabled);
        }
    }

    @Override
    public final void onHandles(UserInfo4Interaction[] users)
    {}

    @Override
    public final void onUserNotFound()
    {
        if (statusListener != null)
        {
            statusListener.onStatusChanged(false);
        }
    }

    @Override
    public final void onCommandFailed(byte code)
    {
        // On failure, codes 35 and 2 both report contacts as not loaded, code 36 reports a lost
        // connection, and code 37 passes nothing on.
        if (code == 35)
        {
            if (listener != null)
            {
                listener.onContactsLoaded(false);
            }
        }
        else if (code == 36)
        {
            if (listener != null)
            {
                listener.onConnectionChanged(false);
            }
        }
        else if (code == 37)
        {
            if (listener != null)
            {
                // 暂无处理
                SocialListener current = listener;
            }
        }
        else if (code == 2)
        {
            if (listener != null)
            {
                listener.onContactsLoaded(false);
            }
        }
    }

    /**
     * Returns the live cached list, so changes made by the caller affect findContact.
     */
    public final List getContacts()
    {
        return contacts;
    }

    public final ContactSocial getSocialContact()
    {
        return socialContact;
    }

    public final void startSync()
    {
        client.requestReset();
    }

    public final void stopSync()
    {
        client.requestOpen();
    }

}
