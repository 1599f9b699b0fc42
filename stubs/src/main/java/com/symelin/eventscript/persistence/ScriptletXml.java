// Stand-in for the maker's com.symelin.eventscript library (scriptlet XML form): writes and reads a scriptlet as XML text.
package com.symelin.eventscript.persistence;

import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.document.simproperty.SimProperty;
import com.symelin.common.document.simproperty.SimPropertyState;
import com.symelin.common.document.simproperty.StateBasedSimProperty;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.action.IActionVisitor;
import com.symelin.eventscript.document.action.PlayMultimediaAction;
import com.symelin.eventscript.document.action.PromptUserAction;
import com.symelin.eventscript.document.action.SetDisplayChannelCarCameraAction;
import com.symelin.eventscript.document.action.SetDisplayChannelViewpointAction;
import com.symelin.eventscript.document.action.SetFeatureStateAction;
import com.symelin.eventscript.document.action.SetSimPropertyAction;
import com.symelin.eventscript.document.action.SetSimPropertyTrainAction;
import com.symelin.eventscript.document.action.SetSimPropertyVehicleAction;
import com.symelin.eventscript.document.condition.Condition;
import com.symelin.eventscript.document.condition.ElapsedTimeCondition;
import com.symelin.eventscript.document.condition.FeatureStateCondition;
import com.symelin.eventscript.document.condition.IConditionVisitor;
import com.symelin.eventscript.document.condition.SimPropertyStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyTrainStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyTrainValueRangeCondition;
import com.symelin.eventscript.document.condition.SimPropertyValueRangeCondition;
import com.symelin.eventscript.document.condition.SimPropertyVehicleStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyVehicleValueRangeCondition;
import com.symelin.eventscript.document.condition.SimulatedTimeCondition;
import com.symelin.eventscript.document.condition.TrainPositionCondition;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.eventscript.document.signal.LogicGate;
import com.symelin.eventscript.document.signal.Signal;
import com.symelin.foundation.Callback;
import com.symelin.foundation.visitor.VisitorUtils;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.TrackNetwork;
import com.symelin.trackdatautils.model.data.FeatureData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML form of a scriptlet, as stored in the database. Scenario trains, features and viewpoints are
 * written as their database ids, sim properties as their comms names, states and multimedia by name,
 * track positions as segment id, offset and orientation:
 * <pre>
 * &lt;scriptlet name="..."&gt;
 *   &lt;signal id="0" kind="condition"&gt;&lt;ElapsedTimeCondition elapsedTime="0"/&gt;&lt;SetFeatureStateAction .../&gt;&lt;/signal&gt;
 *   &lt;signal id="2" kind="gate" type="AND" inputs="0 1"&gt;...actions...&lt;/signal&gt;
 * &lt;/scriptlet&gt;
 * </pre>
 */
final class ScriptletXml {

    private static final String SCRIPTLET = "scriptlet";
    private static final String SIGNAL = "signal";
    private static final String CONDITION = "condition";
    private static final String GATE = "gate";

    /** How a scriptlet refers to the scenario's objects when written. */
    static final class Ids {
        private final ToIntFunction<ScenarioTrain> trains;
        private final ToIntFunction<FeatureData> features;
        private final ToIntFunction<ScenarioViewpoint> viewpoints;

        /**
         * @param aTrains the database id of a scenario train
         * @param aFeatures the database id of a feature
         * @param aViewpoints the database id of a scenario viewpoint
         */
        Ids(ToIntFunction<ScenarioTrain> aTrains, ToIntFunction<FeatureData> aFeatures,
                ToIntFunction<ScenarioViewpoint> aViewpoints) {
            trains = aTrains;
            features = aFeatures;
            viewpoints = aViewpoints;
        }
    }

    /** How the references of a scriptlet are resolved when read; each returns null if unknown. */
    static final class Resolver {
        private final TrackNetwork track;
        private final IntFunction<ScenarioTrain> trains;
        private final IntFunction<ScenarioViewpoint> viewpoints;
        private final Function<String, SimProperty> simProperties;
        private final Function<String, Multimedia> multimedia;

        /**
         * @param aTrack the track network, with its features
         * @param aTrains the scenario train of a database id
         * @param aViewpoints the scenario viewpoint of a database id
         * @param aSimProperties the sim property of a comms name
         * @param aMultimedia the multimedia of a name
         */
        Resolver(TrackNetwork aTrack, IntFunction<ScenarioTrain> aTrains, IntFunction<ScenarioViewpoint> aViewpoints,
                Function<String, SimProperty> aSimProperties, Function<String, Multimedia> aMultimedia) {
            track = aTrack;
            trains = aTrains;
            viewpoints = aViewpoints;
            simProperties = aSimProperties;
            multimedia = aMultimedia;
        }
    }

    private ScriptletXml() {
    }

    // ---- writing ----

    /**
     * @param aScriptlet a scriptlet
     * @param aIds the ids of what it refers to
     * @return its XML form
     */
    static String write(Scriptlet aScriptlet, Ids aIds) {
        Document doc = newDocument();
        Element root = doc.createElement(SCRIPTLET);
        root.setAttribute("name", aScriptlet.getName());
        doc.appendChild(root);
        Map<Signal, String> signalIds = new IdentityHashMap<>();
        Writer writer = new Writer(aIds);
        for (Signal s : aScriptlet.getSignals()) {
            String id = Integer.toString(signalIds.size());
            signalIds.put(s, id);
            Element e = doc.createElement(SIGNAL);
            e.setAttribute("id", id);
            if (s instanceof ConditionSignal) {
                e.setAttribute("kind", CONDITION);
                e.appendChild(writer.write(doc, ((ConditionSignal) s).getCondition()));
            } else {
                LogicGate gate = (LogicGate) s;
                e.setAttribute("kind", GATE);
                e.setAttribute("type", gate.getType().name());
                StringBuilder inputs = new StringBuilder();
                for (Signal input : gate.getInputSignals()) {
                    inputs.append(inputs.length() == 0 ? "" : " ").append(signalIds.get(input));
                }
                e.setAttribute("inputs", inputs.toString());
            }
            for (Action a : s.getActions()) {
                e.appendChild(writer.write(doc, a));
            }
            root.appendChild(e);
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException("Cannot write script " + aScriptlet, e);
        }
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes each condition and action as an element named after its class. */
    private static final class Writer implements IConditionVisitor, IActionVisitor {

        private final Ids ids;

        private Element element;

        private Writer(Ids aIds) {
            ids = aIds;
        }

        private Element write(Document aDoc, Object aElement) {
            element = aDoc.createElement(aElement.getClass().getSimpleName());
            if (aElement instanceof Action) {
                set("delay", ((Action) aElement).getDelay());
            }
            try {
                VisitorUtils.visit(aElement, this);
            } catch (VisitorUtils.VisitationException e) {
                throw new IllegalStateException("Cannot write " + aElement, e);
            }
            return element;
        }

        private void set(String aName, Object aValue) {
            element.setAttribute(aName, String.valueOf(aValue));
        }

        private void train(ScenarioTrain aTrain) {
            set("train", ids.trains.applyAsInt(aTrain));
        }

        private void state(SimProperty aProperty, SimPropertyState aState) {
            set("property", aProperty.getCommsName());
            set("state", aState.getName());
        }

        private void range(SimProperty aProperty, double aMinimum, double aMaximum) {
            set("property", aProperty.getCommsName());
            set("minimum", aMinimum);
            set("maximum", aMaximum);
        }

        private void feature(FeatureData aFeature, FeatureTypeStateData aState) {
            set("feature", ids.features.applyAsInt(aFeature));
            set("featureState", aState.getID());
            set("featureStateName", aState.getName());
        }

        @Callback
        public void visit(ElapsedTimeCondition c) {
            set("elapsedTime", c.getElapsedTime());
        }

        @Callback
        public void visit(SimulatedTimeCondition c) {
            set("time", c.getTime().getTime());
        }

        @Callback
        public void visit(FeatureStateCondition c) {
            feature(c.getFeature(), c.getFeatureState());
        }

        @Callback
        public void visit(TrainPositionCondition c) {
            train(c.getScenarioTrain());
            SegmentPosition p = c.getSegmentPosition();
            set("segment", p.getSegment().getID());
            set("offset", p.getOffset());
            set("alpha", p.getOrientation().isAlphaValid());
        }

        @Callback
        public void visit(SimPropertyStateCondition c) {
            state(c.getSimProperty(), c.getSimPropertyState());
        }

        @Callback
        public void visit(SimPropertyTrainStateCondition c) {
            train(c.getScenarioTrain());
            state(c.getSimProperty(), c.getSimPropertyState());
        }

        @Callback
        public void visit(SimPropertyVehicleStateCondition c) {
            train(c.getScenarioTrain());
            set("vehicle", c.getVehicleIndex());
            state(c.getSimProperty(), c.getSimPropertyState());
        }

        @Callback
        public void visit(SimPropertyValueRangeCondition c) {
            range(c.getSimProperty(), c.getMinimum(), c.getMaximum());
        }

        @Callback
        public void visit(SimPropertyTrainValueRangeCondition c) {
            train(c.getScenarioTrain());
            range(c.getSimProperty(), c.getMinimum(), c.getMaximum());
        }

        @Callback
        public void visit(SimPropertyVehicleValueRangeCondition c) {
            train(c.getScenarioTrain());
            set("vehicle", c.getVehicleIndex());
            range(c.getSimProperty(), c.getMinimum(), c.getMaximum());
        }

        @Callback
        public void visit(PlayMultimediaAction a) {
            set("multimedia", a.getMultimedia().getName());
        }

        @Callback
        public void visit(PromptUserAction a) {
            set("message", a.getMessage());
        }

        @Callback
        public void visit(SetDisplayChannelCarCameraAction a) {
            set("channel", a.getDisplayChannel());
            train(a.getScenarioTrain());
            set("vehicle", a.getViewpoint().getVehicleIndex());
            set("camera", a.getViewpoint().getCameraName());
        }

        @Callback
        public void visit(SetDisplayChannelViewpointAction a) {
            set("channel", a.getDisplayChannel());
            set("viewpoint", ids.viewpoints.applyAsInt(a.getViewpoint()));
        }

        @Callback
        public void visit(SetFeatureStateAction a) {
            feature(a.getFeature(), a.getFeatureState());
        }

        @Callback
        public void visit(SetSimPropertyAction a) {
            state(a.getSimProperty(), a.getSimPropertyState());
        }

        @Callback
        public void visit(SetSimPropertyTrainAction a) {
            train(a.getScenarioTrain());
            state(a.getSimProperty(), a.getSimPropertyState());
        }

        @Callback
        public void visit(SetSimPropertyVehicleAction a) {
            train(a.getScenarioTrain());
            set("vehicle", a.getVehicleIndex());
            state(a.getSimProperty(), a.getSimPropertyState());
        }
    }

    // ---- reading ----

    /**
     * @param aXml the XML form of a scriptlet
     * @param aResolver resolves what it refers to
     * @return the scriptlet
     * @throws IllegalArgumentException if the text is not a scriptlet, or refers to something unknown
     */
    static Scriptlet read(String aXml, Resolver aResolver) {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = f.newDocumentBuilder().parse(new InputSource(new StringReader(aXml))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a script: " + e.getMessage(), e);
        }
        if (!SCRIPTLET.equals(root.getTagName())) {
            throw new IllegalArgumentException("Not a script: <" + root.getTagName() + ">");
        }
        Map<String, Signal> signals = new HashMap<>();
        List<Signal> ordered = new ArrayList<>();
        for (Element e : children(root)) {
            List<Element> parts = children(e);
            List<Action> actions = new ArrayList<>();
            Signal signal;
            if (CONDITION.equals(e.getAttribute("kind"))) {
                if (parts.isEmpty()) {
                    throw new IllegalArgumentException("A condition signal without condition");
                }
                for (Element a : parts.subList(1, parts.size())) {
                    actions.add(readAction(a, aResolver));
                }
                signal = new ConditionSignal(readCondition(parts.get(0), aResolver), actions);
            } else {
                for (Element a : parts) {
                    actions.add(readAction(a, aResolver));
                }
                List<Signal> inputs = new ArrayList<>();
                for (String id : e.getAttribute("inputs").trim().split("\\s+")) {
                    inputs.add(require(signals.get(id), "signal", id));
                }
                signal = new LogicGate(LogicGate.Type.valueOf(e.getAttribute("type")), inputs, actions);
            }
            signals.put(e.getAttribute("id"), signal);
            ordered.add(signal);
        }
        return new Scriptlet(root.getAttribute("name"), ordered);
    }

    private static List<Element> children(Element aParent) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = aParent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    private static <T> T require(T aValue, String aWhat, Object aKey) {
        if (aValue == null) {
            throw new IllegalArgumentException("Unknown " + aWhat + " " + aKey);
        }
        return aValue;
    }

    private static int integer(Element e, String aName) {
        return Integer.parseInt(e.getAttribute(aName));
    }

    private static double number(Element e, String aName) {
        return Double.parseDouble(e.getAttribute(aName));
    }

    private static ScenarioTrain train(Element e, Resolver r) {
        return require(r.trains.apply(integer(e, "train")), "scenario train", e.getAttribute("train"));
    }

    private static SimProperty property(Element e, Resolver r) {
        return require(r.simProperties.apply(e.getAttribute("property")), "sim property", e.getAttribute("property"));
    }

    private static StateBasedSimProperty stateProperty(Element e, Resolver r) {
        SimProperty p = property(e, r);
        if (!(p instanceof StateBasedSimProperty)) {
            throw new IllegalArgumentException("Sim property " + e.getAttribute("property") + " has no states");
        }
        return (StateBasedSimProperty) p;
    }

    private static SimPropertyState state(Element e, StateBasedSimProperty p) {
        String name = e.getAttribute("state");
        for (SimPropertyState s : p.getStates()) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        throw new IllegalArgumentException("Unknown state " + name + " of sim property " + p.getCommsName());
    }

    private static FeatureData feature(Element e, Resolver r) {
        int id = integer(e, "feature");
        return require(r.track.getFeature(id), "feature", id).getData();
    }

    private static FeatureTypeStateData featureState(Element e, FeatureData f) {
        int id = integer(e, "featureState");
        String name = e.getAttribute("featureStateName");
        FeatureTypeStateData byName = null;
        for (FeatureTypeStateData s : f.getTypeData().getStates()) {
            if (s.getID() == id) {
                return s;
            }
            if (s.getName().equals(name)) {
                byName = s;
            }
        }
        return require(byName, "state of feature " + f.getName(), name);
    }

    private static Condition readCondition(Element e, Resolver r) {
        switch (e.getTagName()) {
        case "ElapsedTimeCondition":
            return new ElapsedTimeCondition(Long.parseLong(e.getAttribute("elapsedTime")));
        case "SimulatedTimeCondition":
            return new SimulatedTimeCondition(new Date(Long.parseLong(e.getAttribute("time"))));
        case "FeatureStateCondition": {
            FeatureData f = feature(e, r);
            return new FeatureStateCondition(f, featureState(e, f));
        }
        case "TrainPositionCondition":
            return new TrainPositionCondition(train(e, r),
                    new SegmentPosition(require(r.track.getSegment(integer(e, "segment")), "segment", e.getAttribute("segment")),
                            number(e, "offset"),
                            SegmentPosition.Orientation.alphaToBeta(Boolean.parseBoolean(e.getAttribute("alpha")))));
        case "SimPropertyStateCondition": {
            StateBasedSimProperty p = stateProperty(e, r);
            return new SimPropertyStateCondition(p, state(e, p));
        }
        case "SimPropertyTrainStateCondition": {
            StateBasedSimProperty p = stateProperty(e, r);
            return new SimPropertyTrainStateCondition(train(e, r), p, state(e, p));
        }
        case "SimPropertyVehicleStateCondition": {
            StateBasedSimProperty p = stateProperty(e, r);
            return new SimPropertyVehicleStateCondition(train(e, r), integer(e, "vehicle"), p, state(e, p));
        }
        case "SimPropertyValueRangeCondition":
            return new SimPropertyValueRangeCondition(property(e, r), number(e, "minimum"), number(e, "maximum"));
        case "SimPropertyTrainValueRangeCondition":
            return new SimPropertyTrainValueRangeCondition(train(e, r), property(e, r), number(e, "minimum"),
                    number(e, "maximum"));
        case "SimPropertyVehicleValueRangeCondition":
            return new SimPropertyVehicleValueRangeCondition(train(e, r), integer(e, "vehicle"), property(e, r),
                    number(e, "minimum"), number(e, "maximum"));
        default:
            throw new IllegalArgumentException("Unknown condition <" + e.getTagName() + ">");
        }
    }

    private static Action readAction(Element e, Resolver r) {
        int delay = integer(e, "delay");
        switch (e.getTagName()) {
        case "PlayMultimediaAction":
            return new PlayMultimediaAction(delay,
                    require(r.multimedia.apply(e.getAttribute("multimedia")), "multimedia", e.getAttribute("multimedia")));
        case "PromptUserAction":
            return new PromptUserAction(delay, e.getAttribute("message"));
        case "SetDisplayChannelCarCameraAction":
            return new SetDisplayChannelCarCameraAction(delay, integer(e, "channel"),
                    new SetDisplayChannelCarCameraAction.CarCamera(train(e, r), integer(e, "vehicle"), e.getAttribute("camera")));
        case "SetDisplayChannelViewpointAction":
            return new SetDisplayChannelViewpointAction(delay, integer(e, "channel"),
                    require(r.viewpoints.apply(integer(e, "viewpoint")), "viewpoint", e.getAttribute("viewpoint")));
        case "SetFeatureStateAction": {
            FeatureData f = feature(e, r);
            return new SetFeatureStateAction(delay, f, featureState(e, f));
        }
        case "SetSimPropertyAction": {
            StateBasedSimProperty p = stateProperty(e, r);
            return new SetSimPropertyAction(delay, p, state(e, p));
        }
        case "SetSimPropertyTrainAction": {
            StateBasedSimProperty p = stateProperty(e, r);
            return new SetSimPropertyTrainAction(delay, train(e, r), p, state(e, p));
        }
        case "SetSimPropertyVehicleAction": {
            StateBasedSimProperty p = stateProperty(e, r);
            return new SetSimPropertyVehicleAction(delay, train(e, r), integer(e, "vehicle"), p, state(e, p));
        }
        default:
            throw new IllegalArgumentException("Unknown action <" + e.getTagName() + ">");
        }
    }
}
