// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.streams.File and its nested
// InputStreamWrapper, OutputStreamWrapper and TextWriterWrapper (not served by any registry).
// getDirAssets() is the marker "AssetsDir": files there are the APK assets, opened through
// BA.applicationContext.getAssets() with the name in lower case (asset names are stored lower case).
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class File {
    private static final String ASSETS = "AssetsDir";

    public File() {
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().getAbsolutePath();
    }

    public static String Combine(String dir, String fileName) {
        return new java.io.File(dir, fileName).toString();
    }

    private static boolean isAssets(String dir) {
        return ASSETS.equals(dir);
    }

    private static InputStream openAsset(String fileName) throws IOException {
        return BA.applicationContext.getAssets().open(fileName.toLowerCase(Locale.US));
    }

    /** Assets: true only for an existing asset file. Other dirs: new java.io.File(dir, fileName).exists(). */
    public static boolean Exists(String dir, String fileName) {
        if (isAssets(dir)) {
            if (fileName == null || fileName.length() == 0 || fileName.equals("null"))
                return false;
            try {
                openAsset(fileName).close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return new java.io.File(dir, fileName).exists();
    }

    public static boolean IsDirectory(String dir, String fileName) {
        if (isAssets(dir))
            return false;
        return new java.io.File(dir, fileName).isDirectory();
    }

    /** Creates dir/name and any missing parents; no error when it already exists. */
    public static void MakeDir(String parent, String name) {
        if (isAssets(parent))
            throw new RuntimeException("Cannot create a folder in the assets.");
        new java.io.File(parent, name).mkdirs();
    }

    /** Deletes a file or an empty folder; false (no exception) when missing. */
    public static boolean Delete(String dir, String fileName) {
        if (isAssets(dir))
            return false;
        return new java.io.File(dir, fileName).delete();
    }

    public static long Size(String dir, String fileName) throws IOException {
        if (isAssets(dir)) {
            InputStream in = openAsset(fileName);
            try {
                long n = 0;
                byte[] buf = new byte[8192];
                int r;
                while ((r = in.read(buf)) > 0)
                    n += r;
                return n;
            } finally {
                in.close();
            }
        }
        return new java.io.File(dir, fileName).length();
    }

    /**
     * List of the entry names (not paths) in dir, in a stable order: names that are whole numbers
     * by value ("0", "1", "2", "10"), then the others alphabetically. Uninitialized if dir cannot be read.
     */
    public static List ListFiles(String dir) throws IOException {
        String[] names;
        if (isAssets(dir))
            names = BA.applicationContext.getAssets().list("");
        else
            names = new java.io.File(dir).list();
        List l = new List();
        if (names == null)
            return l;
        ArrayList<Object> out = new ArrayList<Object>(Arrays.asList((Object[]) names));
        // B4A's File.ListFiles returns the names in the order the listing gives them, while this
        // stub sorts them.
        Collections.sort(out, (a, b) -> compareNames((String) a, (String) b));
        l.setObject(out);
        return l;
    }

    private static int compareNames(String a, String b) {
        boolean na = a.matches("\\d{1,18}"), nb = b.matches("\\d{1,18}");
        if (na && nb)
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        if (na != nb)
            return na ? -1 : 1;
        return a.compareTo(b);
    }

    private static InputStream open(String dir, String fileName) throws IOException {
        if (isAssets(dir))
            return openAsset(fileName);
        return new FileInputStream(new java.io.File(dir, fileName));
    }

    /** The whole file as UTF-8 text (assets supported). Throws when missing. */
    public static String ReadString(String dir, String fileName) throws IOException {
        InputStream in = open(dir, fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) > 0)
                out.write(buf, 0, r);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Writes text as UTF-8, replacing the file. */
    public static void WriteString(String dir, String fileName, String text) throws IOException {
        if (isAssets(dir))
            throw new FileNotFoundException("Assets are read-only: " + fileName);
        FileOutputStream out = new FileOutputStream(new java.io.File(dir, fileName), false);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    /** Copies all bytes from in to out (neither stream is closed). */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        // B4A's File.Copy2 closes the input stream once copying ends, while this stub leaves both
        // streams open for the caller to close.
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) > 0)
            out.write(buf, 0, r);
        out.flush();
    }

    public static InputStreamWrapper OpenInput(String dir, String fileName) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        w.setObject(open(dir, fileName));
        return w;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        if (isAssets(dir))
            throw new FileNotFoundException("Assets are read-only: " + fileName);
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
        return w;
    }

    /** Wraps a java.io.InputStream. */
    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public void InitializeFromBytesArray(byte[] bytes, int offset, int length) {
            setObject(new ByteArrayInputStream(bytes, offset, length));
        }

        public int ReadBytes(byte[] buffer, int offset, int length) throws IOException {
            return getObject().read(buffer, offset, length);
        }

        public void Close() throws IOException {
            InputStream in = (InputStream) getObjectOrNull();
            if (in != null)
                in.close();
        }
    }

    /** Wraps a java.io.OutputStream. */
    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            OutputStream out = (OutputStream) getObjectOrNull();
            if (out == null)
                return;
            try {
                out.flush();
            } catch (IOException alreadyClosed) {
                // closing below is what matters
            }
            out.close();
        }
    }

    /** UTF-8 text writer over an OutputStream. */
    public static class TextWriterWrapper extends AbsObjectWrapper<BufferedWriter> {
        public void Initialize(OutputStream out) {
            setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
        }

        public void WriteLine(String text) throws IOException {
            getObject().write(text);
            getObject().write("\n");
        }

        public void Close() throws IOException {
            BufferedWriter w = (BufferedWriter) getObjectOrNull();
            if (w != null)
                w.close();
        }
    }
}
