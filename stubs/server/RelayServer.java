// Stands in for the cloud relay server (Cyvobex Connect, connect.tcpserver.example:1342), which can't be
// had. Runs and tests start it on 127.0.0.1. By hand, after `mvn -o -q compile` (org.json comes from the
// android-all jar):
//   java -cp target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar server.RelayServer [port]
package server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The relay that tcpclient connects to and linker talks through: accounts (register, restore, setkey),
 * login, msgsend passed on as msgget (kept until the addressee sends msgconfirm), friends and requests.
 * A client writes JSON objects (envelope id, key, ts and the payload keys) with no framing, so the
 * reader cuts the stream after each complete top-level object.
 * Each message gets one reply object, {} when there is nothing to say (which also answers the {}
 * keep-alive). The app parses each chunk it reads as one object, so every write is followed by a short
 * pause that keeps them apart. A device on the cloud is just another account.
 */
public class RelayServer {
    /** An account: its key, friends, pending friend requests and the messages it has not confirmed. */
    public static class Account {
        public String key;
        public final LinkedHashSet<String> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>();
        final ArrayList<JSONObject> inbox = new ArrayList<>();
    }

    /** Every object received, as text, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final HashMap<String, Account> accounts = new HashMap<>();
    private final HashMap<String, Peer> online = new HashMap<>();
    private final ArrayList<Peer> peers = new ArrayList<>();
    private ServerSocket listener;
    private int uids;

    public static void main(String[] args) throws Exception {
        new RelayServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 1342);
        Thread.currentThread().join();
    }

    public void start(int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        listener = ss;
        daemon(() -> {
            try {
                while (true) {
                    Peer p = new Peer(ss.accept());
                    synchronized (this) {
                        peers.add(p);
                    }
                    daemon(p::read);
                }
            } catch (IOException stopped) {
                // the listener was closed
            }
        });
    }

    /** Closes the listener and every connection; the accounts stay for the next start. */
    public synchronized void stop() throws IOException {
        listener.close();
        for (Peer p : peers)
            p.socket.close();
        peers.clear();
        online.clear();
    }

    public synchronized Account register(String id, String key) {
        Account a = new Account();
        a.key = key;
        accounts.put(id, a);
        return a;
    }

    public synchronized Account account(String id) {
        return accounts.get(id);
    }

    /** Whether the account is logged in on an open connection. */
    public synchronized boolean isOnline(String id) {
        return online.containsKey(id);
    }

    /** Tells the account's connection it is logged out. */
    public synchronized void logout(String id) {
        Peer p = online.remove(id);
        if (p != null)
            p.send("{\"logout\":true}");
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "relay");
        t.setDaemon(true);
        t.start();
    }

    private synchronized void handle(Peer p, JSONObject m) throws JSONException {
        String id = m.optString("id");
        Account a = accounts.get(id);
        boolean auth = a != null && a.key.equals(m.optString("key"));
        JSONObject r = new JSONObject(), relayed = null;
        Peer to = null;
        if (m.has("login")) {
            r.put("login", auth ? "ok" : "error");
            if (auth)
                online.put(id, p);
        }
        if (m.has("register")) {
            r.put("register", a == null ? "ok" : "entitie allready exist");
            if (a == null)
                register(id, m.optString("key"));
        }
        if (m.has("restore"))
            r.put("restore", a == null ? "unknown" : "ok");
        if (auth) {
            if (m.has("setkey")) {
                a.key = m.getString("setkey");
                r.put("setkey", "ok");
            }
            JSONObject s = m.optJSONObject("msgsend");
            if (s != null) {
                String uid = "m" + ++uids, msg = s.getString("msg");
                relayed = new JSONObject().put("from", id).put("content", msg).put("uid", uid);
                Account t = accounts.get(s.getString("to"));
                if (t != null) {
                    t.inbox.add(relayed);
                    if (msg.contains("friend request"))
                        t.requests.add(id);
                    to = online.get(s.getString("to"));
                }
                r.put("msgsend", new JSONObject().put("uid", uid));
            }
            JSONObject c = m.optJSONObject("msgconfirm");
            if (c != null) {
                String uid = c.optString("uid");
                a.inbox.removeIf(x -> x.optString("uid").equals(uid));
                r.put("msgconfirm", "ok");
            }
            JSONObject f = m.optJSONObject("friends");
            if (f != null) {
                a.friends.remove(f.optString("remove"));
                r.put("friends", f.has("list") ? new JSONObject().put("list", new JSONArray(a.friends)) : f);
            }
            JSONObject q = m.optJSONObject("requests");
            if (q != null) {
                String u = q.optString("accept", q.optString("cancel"));
                if (a.requests.remove(u) && q.has("accept")) {
                    a.friends.add(u);
                    if (accounts.containsKey(u))
                        accounts.get(u).friends.add(id);
                }
                r.put("requests", q.has("list") ? new JSONObject().put("list", new JSONArray(a.requests)) : q);
            }
        }
        p.send(r.toString());
        if (auth && (m.has("login") || m.has("msgget")))
            for (JSONObject x : a.inbox)
                p.send(new JSONObject().put("msgget", x).toString());
        if (to != null)
            to.send(new JSONObject().put("msgget", relayed).toString());
    }

    private class Peer {
        final Socket socket;

        Peer(Socket socket) {
            this.socket = socket;
        }

        void read() {
            StringBuilder sb = new StringBuilder();
            int depth = 0;
            boolean inString = false, escaped = false;
            try (Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
                for (int c; (c = in.read()) >= 0;) {
                    if (depth > 0 || c == '{')
                        sb.append((char) c);
                    if (inString)
                        inString = escaped || c != '"';
                    else if (c == '"')
                        inString = true;
                    else if (c == '{')
                        depth++;
                    else if (c == '}' && --depth == 0) {
                        received.add(sb.toString());
                        handle(this, new JSONObject(sb.toString()));
                        sb.setLength(0);
                    }
                    escaped = inString && !escaped && c == '\\';
                }
            } catch (Exception e) {
                // closed, or not JSON: the connection ends
            }
            synchronized (RelayServer.this) {
                online.values().remove(this);
                peers.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        void send(String text) {
            try {
                socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
                Thread.sleep(50);
            } catch (Exception e) {
                // the peer is gone; its reader ends the connection
            }
        }
    }
}
