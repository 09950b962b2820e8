// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ReceiverHelper (not served by any registry).
package anywheresoftware.b4a.objects;

public class ReceiverHelper {
    public final android.content.BroadcastReceiver receiver;

    public ReceiverHelper(android.content.BroadcastReceiver receiver) {
        this.receiver = receiver;
    }
}
