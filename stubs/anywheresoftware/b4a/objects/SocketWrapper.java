// Stand-in for the B4A Network library class anywheresoftware.b4a.objects.SocketWrapper (not served by any registry).
package anywheresoftware.b4a.objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * TCP client socket. Connect uses a fresh java.net.Socket each time, connects on a background thread and
 * raises "<event>_connected"(boolean) on the main thread. A connect that was superseded by Close() or by a
 * newer Connect raises nothing.
 */
public class SocketWrapper extends AbsObjectWrapper<Socket> {
    private String eventName;
    private Socket closedByUser; // the socket Close() was last called on

    /** Stores the event prefix; IsInitialized() is true from now on (also after Close). */
    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
        setObject(new Socket());
    }

    public void Connect(final BA ba, final String host, final int port, final int timeoutMs) {
        final Socket s = new Socket();
        Socket old = (Socket) getObjectOrNull();
        setObject(s);
        if (old != null && !old.isConnected())
            closeQuietly(old);
        final String event = eventName + "_connected";
        Thread t = new Thread(new Runnable() {
            public void run() {
                Exception err = null;
                try {
                    s.connect(new InetSocketAddress(host, port), timeoutMs);
                } catch (Exception e) {
                    err = e;
                }
                final Exception error = err;
                BA.handler.post(new Runnable() {
                    public void run() {
                        if (getObjectOrNull() != s || closedByUser == s)
                            return; // superseded or closed meanwhile
                        try {
                            if (error != null) {
                                closeQuietly(s);
                                ba.setLastException(error);
                            }
                            ba.raiseEvent(SocketWrapper.this, event, error == null);
                        } catch (Throwable t) {
                            BA.reportUncaught(t);
                        }
                    }
                });
            }
        }, "SocketWrapper-connect");
        t.setDaemon(true);
        t.start();
    }

    /** true while a connected, not closed socket exists. */
    public boolean getConnected() {
        Socket s = (Socket) getObjectOrNull();
        return s != null && s.isConnected() && !s.isClosed();
    }

    public InputStream getInputStream() throws IOException {
        return getObject().getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return getObject().getOutputStream();
    }

    /** Closes the current socket (safe when not connected). */
    public void Close() {
        Socket s = (Socket) getObjectOrNull();
        if (s != null) {
            closedByUser = s;
            closeQuietly(s);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
