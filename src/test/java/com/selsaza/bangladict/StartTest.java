package com.selsaza.bangladict;

import static com.selsaza.bangladict.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.selsaza.bangladict.ui.DictionaryMainActivity;
import com.selsaza.bangladict.ui.PermissionRequestAcitivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutPermissionThePermissionScreenOpens() {
        DictionaryMainActivity main = startMain(launcherIntent()).get();
        assertEquals(PermissionRequestAcitivty.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withPermissionTheWordListShows() throws Exception {
        prepareDevice();
        DictionaryMainActivity main = startMain(launcherIntent()).get();
        assertFalse(main.isFinishing());
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("apple", list.getAdapter().getItem(0));
    }
}
