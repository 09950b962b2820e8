// Stand-in for the B4A RandomAccessFile library class anywheresoftware.b4a.randomaccessfile.AsyncStreams
// (not served by any registry).
package anywheresoftware.b4a.randomaccessfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import anywheresoftware.b4a.BA;

/**
 * Asynchronous stream pair. A reader thread raises "<event>_newdata"(byte[] chunk) for every chunk read (no
 * framing), "<event>_terminated" when the peer closes and "<event>_error" on an I/O error (LastException set);
 * a writer thread drains the queue filled by Write. Events are raised on the main thread. After Close nothing
 * more is raised and IsInitialized() is false.
 */
public class AsyncStreams {
    private Session session;

    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        if (session != null)
            session.close();
        session = new Session(ba, in, out, eventName.toLowerCase(BA.cul));
        session.start();
    }

    public boolean IsInitialized() {
        return session != null;
    }

    /** Queues bytes for the writer thread; false when not initialized or closed. */
    public boolean Write(byte[] bytes) {
        Session s = session;
        if (s == null || s.out == null || s.closed)
            return false;
        // The queue here has no size limit, so Write never returns false because the queue is
        // full. B4A's AsyncStreams.Write returns False once its output queue is full.
        s.queue.add(Arrays.copyOf(bytes, bytes.length));
        return true;
    }

    /** Stops both threads and closes the streams without raising any event. */
    public void Close() {
        Session s = session;
        session = null;
        if (s != null)
            s.close();
    }

    private static final byte[] STOP = new byte[0];

    private class Session {
        final BA ba;
        final InputStream in;
        final OutputStream out;
        final String event;
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
        volatile boolean closed;
        private boolean failed; // error/terminated already raised (main thread only)
        Thread reader, writer;

        Session(BA ba, InputStream in, OutputStream out, String event) {
            this.ba = ba;
            this.in = in;
            this.out = out;
            this.event = event;
        }

        void start() {
            if (in != null) {
                reader = new Thread(new Runnable() {
                    public void run() {
                        read();
                    }
                }, "AsyncStreams-reader");
                reader.setDaemon(true);
                reader.start();
            }
            if (out != null) {
                writer = new Thread(new Runnable() {
                    public void run() {
                        write();
                    }
                }, "AsyncStreams-writer");
                writer.setDaemon(true);
                writer.start();
            }
        }

        private void read() {
            byte[] buf = new byte[8192];
            try {
                while (!closed) {
                    int n = in.read(buf);
                    if (n < 0) {
                        post("_terminated", null, null);
                        return;
                    }
                    if (n > 0)
                        post("_newdata", Arrays.copyOf(buf, n), null);
                }
            } catch (Exception e) {
                post("_error", null, e);
            }
        }

        private void write() {
            try {
                while (!closed) {
                    byte[] b = queue.take();
                    if (b == STOP || closed)
                        return;
                    out.write(b);
                    out.flush();
                }
            } catch (InterruptedException e) {
                // closed
            } catch (Exception e) {
                post("_error", null, e);
            }
        }

        /** Raises event on the main thread unless the session was closed meanwhile. */
        private void post(final String suffix, final byte[] data, final Exception error) {
            if (closed)
                return;
            BA.handler.post(new Runnable() {
                public void run() {
                    if (closed)
                        return;
                    try {
                        if (data != null) {
                            ba.raiseEvent(AsyncStreams.this, event + suffix, (Object) data);
                            return;
                        }
                        if (failed)
                            return;
                        failed = true;
                        if (error != null)
                            ba.setLastException(error);
                        ba.raiseEvent(AsyncStreams.this, event + suffix);
                    } catch (Throwable t) {
                        BA.reportUncaught(t);
                    }
                }
            });
        }

        void close() {
            closed = true;
            queue.add(STOP);
            try {
                if (in != null)
                    in.close();
            } catch (IOException ignored) {
                // already closed
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException ignored) {
                // already closed
            }
            if (writer != null)
                writer.interrupt();
        }
    }
}
