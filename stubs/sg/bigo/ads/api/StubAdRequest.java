/* Stand-in for the Bigo Ads SDK (not served here): shared base of the three ad requests (slot id). */
package sg.bigo.ads.api;

public abstract class StubAdRequest {

    private final String slotId;

    protected StubAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }
}
