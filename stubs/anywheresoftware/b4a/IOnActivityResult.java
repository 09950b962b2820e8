// Stand-in for the B4A runtime interface anywheresoftware.b4a.IOnActivityResult (not served by any registry).
package anywheresoftware.b4a;

public interface IOnActivityResult {
    void ResultArrived(int resultCode, android.content.Intent data);
}
