// Stand-in for the native UPnP control point (libupnpprovider; stubs/native/upnpprovider.c hands each native
// method on to this class). Its network is a text file named by the system property upnp.network: one service
// a line, deviceId<TAB>serviceId<TAB>serviceType<TAB>friendlyName. A device applies an action's arguments as
// its state and reports them.
package upnpprovider;

import com.ericsson.mstv.client.upnp.api.UPnPAction;
import com.ericsson.mstv.client.upnp.api.UPnPCtrlPointNative;
import com.ericsson.mstv.client.upnp.api.UPnPNetworkService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class ControlPoint {
    private static final Map<Object, ControlPoint> CONTROL_POINTS = new WeakHashMap<Object, ControlPoint>();

    private boolean started;
    private List<String[]> services = new ArrayList<String[]>();
    private List<String> searchTargets = new ArrayList<String>();

    private static synchronized ControlPoint of(Object ctrlPoint) {
        return CONTROL_POINTS.computeIfAbsent(ctrlPoint, key -> new ControlPoint());
    }

    /** Reads the network and reports its services that match the search targets: 0, or -1 when unreadable. */
    public static int start(Object ctrlPoint) {
        ControlPoint point = of(ctrlPoint);
        List<String[]> found = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("upnp.network", "")), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields.length == 4) {
                    found.add(fields);
                }
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        point.services = found;
        point.started = true;
        refresh(ctrlPoint);
        return 0;
    }

    public static int stop(Object ctrlPoint) {
        ControlPoint point = of(ctrlPoint);
        if (!point.started) {
            return -1;
        }
        point.started = false;
        return 0;
    }

    public static void refresh(Object ctrlPoint) {
        ControlPoint point = of(ctrlPoint);
        if (!point.started) {
            return;
        }
        List<String>[] columns = columns();
        for (String[] service : point.matching(point.searchTargets)) {
            for (int i = 0; i < 4; i++) {
                columns[i].add(service[i]);
            }
        }
        ((UPnPCtrlPointNative) ctrlPoint).onServiceStatus("alive", columns[0], columns[1], columns[2], columns[3]);
    }

    @SuppressWarnings("unchecked")
    private static List<String>[] columns() {
        return new List[] {new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>()};
    }

    /** The services of the given types (none given: all). */
    private List<String[]> matching(List<?> types) {
        List<String[]> result = new ArrayList<String[]>();
        for (String[] service : services) {
            if (types == null || types.isEmpty() || types.contains(service[2])) {
                result.add(service);
            }
        }
        return result;
    }

    public static List<UPnPNetworkService> getServices(Object ctrlPoint, List<?> types) {
        List<UPnPNetworkService> result = new ArrayList<UPnPNetworkService>();
        for (String[] service : of(ctrlPoint).matching(types)) {
            result.add(new UPnPNetworkService(service[0], service[1], service[2], service[3], "alive"));
        }
        return result;
    }

    public static void setSearchTargets(Object ctrlPoint, List<?> targets) {
        List<String> copy = new ArrayList<String>();
        for (Object target : targets) {
            copy.add((String) target);
        }
        of(ctrlPoint).searchTargets = copy;
    }

    /** 0 when started and the device has the service; the device then reports the arguments as its state. */
    public static int sendAction(Object ctrlPoint, Object upnpAction) {
        ControlPoint point = of(ctrlPoint);
        UPnPAction action = (UPnPAction) upnpAction;
        if (!point.started) {
            return -1;
        }
        for (String[] service : point.services) {
            if (service[0].equals(action.getDeviceId()) && service[1].equals(action.getServiceId())) {
                ((UPnPCtrlPointNative) ctrlPoint).onServiceState(action.getDeviceId(), action.getServiceId(),
                        new ArrayList<Object>(action.getParamNames()), new ArrayList<Object>(action.getParamValues()));
                return 0;
            }
        }
        return -1;
    }
}
