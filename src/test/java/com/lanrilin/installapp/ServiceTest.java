/*
 * Checks that the manifest declares DailyAmountService and that the service can be created, gives
 * no binder and can be destroyed under Robolectric.
 */
package com.lanrilin.installapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;

import com.lanrilin.installapp.services.DailyAmountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The manifest's DailyAmountService. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Test
    public void manifestServiceIsCreatedAndDestroyed() throws Exception {
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), DailyAmountService.class);
        // getServiceInfo throws NameNotFoundException when the manifest lacks the service, which
        // is why the test declares Exception.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(name, 0));
        ServiceController<DailyAmountService> service = Robolectric.buildService(DailyAmountService.class).create();
        // A null binder means clients cannot bind to this service.
        assertNull(service.get().onBind(new Intent()));
        service.destroy();
    }
}
