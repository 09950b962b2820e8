// Stand-in for the B4A FirebaseNotifications library class anywheresoftware.b4a.objects.FirebaseNotificationsService
// and its nested FirebaseMessageWrapper and RemoteMessageWrapper (Firebase Cloud Messaging is not served on Maven
// Central): a plain stand-in with no Google services.
//
// How a push is delivered in this stand-in: start the project's firebasemessaging service (directly, or through
// its firebasemessaging_BR receiver, whose intent then travels as the "b4a_internal_intent" extra) with an intent
// carrying the extra "b4a_fcm_data": a Bundle of String data (e.g. "body" -> server JSON). Service_Start passes the
// intent to FirebaseMessageWrapper.HandleIntent, which raises "<event>_messagearrived"(RemoteMessageWrapper) on the
// BA given to Initialize. Topic subscriptions are only recorded (getTopics()).
package anywheresoftware.b4a.objects;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

public class FirebaseNotificationsService {
    /** Intent extra (a Bundle of String data) that carries a push message to HandleIntent. */
    public static final String DATA_EXTRA = "b4a_fcm_data";

    /** FCM messaging: topic subscriptions and message delivery. */
    public static class FirebaseMessageWrapper {
        private static final LinkedHashSet<String> topics = new LinkedHashSet<String>();
        private BA ba;
        private String eventName;

        /** Remembers ba and the event prefix for "<event>_messagearrived". */
        public void Initialize(BA ba, String eventName) {
            this.ba = ba;
            this.eventName = eventName.toLowerCase(BA.cul);
        }

        /** Records the topic; a null or empty topic name is ignored. */
        public void SubscribeToTopic(String topic) {
            if (topic == null || topic.length() == 0) {
                BA.LogInfo("FirebaseMessaging (stand-in): empty topic ignored");
                return;
            }
            synchronized (topics) {
                topics.add(topic);
            }
            BA.LogInfo("FirebaseMessaging (stand-in): subscribed to " + topic);
        }

        public void UnsubscribeFromTopic(String topic) {
            synchronized (topics) {
                topics.remove(topic);
            }
            BA.LogInfo("FirebaseMessaging (stand-in): unsubscribed from " + topic);
        }

        /** The topics currently subscribed to, in subscription order (for tests). */
        public static Set<String> getTopics() {
            synchronized (topics) {
                return Collections.unmodifiableSet(new LinkedHashSet<String>(topics));
            }
        }

        /**
         * If intent (or the intent in its "b4a_internal_intent" extra) carries "b4a_fcm_data", raises
         * "<event>_messagearrived"(RemoteMessageWrapper) and returns true; otherwise returns false.
         */
        public boolean HandleIntent(Intent intent) {
            Bundle data = findData(intent);
            if (data == null || ba == null)
                return false;
            LinkedHashMap<Object, Object> m = new LinkedHashMap<Object, Object>();
            for (String k : data.keySet()) {
                Object v = data.get(k);
                m.put(k, v == null ? null : String.valueOf(v));
            }
            RemoteMessageWrapper rm = new RemoteMessageWrapper();
            rm.setObject(m);
            ba.raiseEvent2(this, true, eventName + "_messagearrived", false, rm);
            return true;
        }

        @SuppressWarnings("deprecation")
        private static Bundle findData(Intent intent) {
            if (intent == null)
                return null;
            Bundle b = intent.getBundleExtra(DATA_EXTRA);
            if (b != null)
                return b;
            Parcelable inner = intent.getParcelableExtra("b4a_internal_intent");
            return inner instanceof Intent ? ((Intent) inner).getBundleExtra(DATA_EXTRA) : null;
        }
    }

    /** A received message; GetData() is a Map of its String data. */
    @SuppressWarnings("rawtypes")
    public static class RemoteMessageWrapper extends AbsObjectWrapper<java.util.Map> {
        public Map GetData() {
            Map m = new Map();
            m.setObject((java.util.Map) getObjectOrNull());
            return m;
        }
    }
}
