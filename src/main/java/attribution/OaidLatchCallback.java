/*
 * Lets a thread waiting on a CountDownLatch go on once DeviceConfigure answers. The value is not
 * read, and each answer counts the latch down by one.
 */
package attribution;

import com.qb.report.DeviceConfigure;

import java.util.concurrent.CountDownLatch;

/** Opens the latch once the OAID is answered, empty or not. */
public final class OaidLatchCallback implements DeviceConfigure.Callback {

    private final CountDownLatch latch;

    public OaidLatchCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onResult(String value) {
        latch.countDown();
    }
}
