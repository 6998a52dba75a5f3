// Stand-in for the app's chat server (an Openfire-style XMPP server, absent): XEP-0013 Flexible Offline Message
// Retrieval, which Vysper lacks, for Smack's OfflineMessageManager.getMessages() / deleteMessages().
package backend.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.modules.DefaultDiscoAwareModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.servicediscovery.management.Feature;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoElement;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoRequest;
import org.apache.vysper.xmpp.modules.servicediscovery.management.ServerInfoRequestListener;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Serves XEP-0013 offline-message requests from a FlexibleOfflineStore: a get writes each stored
 * message, tagged with its node, to the session before the result. A full fetch records its nodes
 * in a session attribute, and a later purge deletes only those.
 */
final class FlexibleOfflineModule extends DefaultDiscoAwareModule implements ServerInfoRequestListener {
    static final String NS = "http://jabber.org/protocol/offline";
    private static final String FETCHED = "xep0013.fetched"; // session attribute: the nodes a fetch returned

    private final FlexibleOfflineStore store;

    FlexibleOfflineModule(FlexibleOfflineStore store) {
        this.store = store;
    }

    @Override
    public String getName() {
        return "XEP-0013 Flexible Offline Message Retrieval";
    }

    @Override
    public String getVersion() {
        return "1.2";
    }

    @Override
    public List<InfoElement> getServerInfosFor(InfoRequest request) {
        // A disco#info query on any node gets nothing here, whereas in XEP-0013 a query on the
        // offline node returns the message-list identity and a message count.
        return request.getNode() == null ? Collections.singletonList(new Feature(NS)) : null;
    }

    @Override
    protected void addServerInfoRequestListeners(List<ServerInfoRequestListener> listeners) {
        listeners.add(this);
    }

    @Override
    protected void addHandlerDictionaries(List<HandlerDictionary> dictionaries) {
        dictionaries.add(new NamespaceHandlerDictionary(NS, new OfflineHandler()));
    }

    private final class OfflineHandler extends DefaultIQHandler {
        @Override
        protected boolean verifyNamespace(Stanza stanza) {
            return verifyInnerNamespace(stanza, NS);
        }

        @Override
        protected boolean verifyInnerElement(Stanza stanza) {
            return verifyInnerElementWorker(stanza, "offline");
        }

        /** fetch (or item action='view'): each stored message, tagged with its node, is sent before the result. */
        @Override
        protected Stanza handleGet(IQStanza iq, ServerRuntimeContext ctx, SessionContext session) {
            List<String> wanted = nodes(iq, "view");
            List<String> fetched = new ArrayList<>();
            for (Map.Entry<String, Stanza> stored : store.peek(bare(session)).entrySet()) {
                if (wanted == null || wanted.contains(stored.getKey())) {
                    session.getResponseWriter().write(StanzaBuilder.createClone(stored.getValue(), true, null)
                            .startInnerElement("offline", NS).startInnerElement("item", NS)
                            .addAttribute("node", stored.getKey()).endInnerElement().endInnerElement().build());
                    fetched.add(stored.getKey());
                }
            }
            if (wanted == null) {
                session.putAttribute(FETCHED, fetched);
            }
            return result(iq, ctx, session);
        }

        /**
         * purge removes what this session fetched (all when it fetched nothing), so a message that came after the
         * fetch stays and is pushed after presence; item action='remove' removes the given nodes.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected Stanza handleSet(IQStanza iq, ServerRuntimeContext ctx, SessionContext session) {
            // In XEP-0013, purge removes every offline message of the user.
            if (!iq.getFirstInnerElement().getInnerElementsNamed("purge").isEmpty()) {
                store.remove(bare(session), (List<String>) session.getAttribute(FETCHED));
                session.putAttribute(FETCHED, null);
            } else {
                List<String> nodes = nodes(iq, "remove");
                store.remove(bare(session), nodes == null ? Collections.emptyList() : nodes);
            }
            return result(iq, ctx, session);
        }

        /** The nodes of the items with this action, or null when the request names no item. */
        private List<String> nodes(IQStanza iq, String action) {
            List<XMLElement> items = iq.getFirstInnerElement().getInnerElementsNamed("item");
            if (items.isEmpty()) {
                return null;
            }
            List<String> nodes = new ArrayList<>();
            for (XMLElement item : items) {
                if (action.equals(item.getAttributeValue("action"))) {
                    nodes.add(item.getAttributeValue("node"));
                }
            }
            return nodes;
        }

        private Stanza result(IQStanza iq, ServerRuntimeContext ctx, SessionContext session) {
            return StanzaBuilder.createIQStanza(ctx.getServerEnitity(), session.getInitiatingEntity(), IQStanzaType.RESULT,
                    iq.getID()).build();
        }

        private String bare(SessionContext session) {
            return session.getInitiatingEntity().getBareJID().getFullQualifiedName();
        }
    }
}
