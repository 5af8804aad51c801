package ru.yandex.aon.library.search.presentation.calls;

import static org.junit.Assert.assertEquals;

import android.provider.CallLog;
import android.view.View;

import org.junit.Test;

import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.CallLogProvider;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.ScreenHost;

/** Calls screen: the calls screen in a host activity shows the callers and opens a call at the host. */
public class CallsScreenTest extends CallerIdTestBase {

    @Test
    public void callsScreenShowsCallersAndOpensACall() {
        CallLogProvider.install();
        CallLogProvider.addCall(context, "+74951234567", CallLog.Calls.INCOMING_TYPE, 10);
        ScreenHost host = ScreenHost.show(new CallsFragment());
        View root = host.getWindow().getDecorView();

        ScreenHost.click(await(() -> ScreenHost.text(root, "Pizza Roma")));
        assertEquals("+74951234567", ((UserCall) host.handedOn.get(0)).phone.raw);
    }
}
