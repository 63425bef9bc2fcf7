package daltalix;

import java.util.Map;

/**
 * View event whose state is the lowercase ViewState string. The name goes into "category" and the
 * offer identifier into "comment".
 */
public class ViewEvent extends Event {

    public enum ViewState {
        Appeared("appeared"),
        Refreshed("refreshed"),
        Disappeared("disappeared");

        private final String state;

        ViewState(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

    /**
     * Creates a ViewEvent for offerIdentifiers without parameters.
     *
     * @param state         ViewEvent-State
     * @param name          view name
     * @param offer_id_code offer identifier
     */
    public ViewEvent(ViewState state, String name, String offer_id_code) {
        this(state, name, offer_id_code, null);
    }

    /**
     * Creates a ViewEvent for offerIdentifiers with parameters attached.
     *
     * @param state         ViewEvent-State
     * @param name          view name
     * @param offer_id_code offer identifier
     * @param parameter     parameters
     */
    public ViewEvent(ViewState state, String name, String offer_id_code, Map<String, String> parameter) {

        super();

        // getEventType is overridden below, so this always stores "view".
        setEventType(getEventType());
        setState(state.getState());
        setComment(offer_id_code);
        setCategory(name);
        setParameters(parameter);
    }

    @Override
    public String getEventType() {
        return "view";
    }
}
