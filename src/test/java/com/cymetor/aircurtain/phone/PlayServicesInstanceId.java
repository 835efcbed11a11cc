package com.cymetor.aircurtain.phone;

import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Shadow of FirebaseInstanceId (named in robolectric.properties): the instance id and its push
 * token are made for this install and kept in its preferences, as Play services does on a phone;
 * the same token until the instance id is deleted, a new one after.
 */
@Implements(FirebaseInstanceId.class)
public class PlayServicesInstanceId {
    private static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("play-services-instance-id", 0);
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        String id = store().getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store().edit().putString("id", id).commit();
        }
        String token = "push-" + id;
        String instanceId = id;
        return Tasks.forResult(new InstanceIdResult() {
            @Override public String getId() { return instanceId; }
            @Override public String getToken() { return token; }
        });
    }

    @Implementation
    protected void deleteInstanceId() {
        store().edit().remove("id").commit();
    }
}
