package com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml;

import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.ScenarioXmlSchema.BaseInfoXmlSchema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="scenario_description" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="scenario_id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="scenario_is_core" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="scenario_start_time" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="tracknetwork_name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="tracknetwork_skin_name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = BaseInfoXmlSchema.BASE_INFO_ELEM)
public class BaseInfo {

    /**
     * Uses the shared constant rather than a literal, so renaming SCENARIO_DESC_ATTR also renames
     * the bound XML attribute "scenario_description".
     */
    @XmlAttribute(name = BaseInfoXmlSchema.SCENARIO_DESC_ATTR, required = true)
    protected String scenarioDescription;
    /**
     * Field access binds this field directly, so no setters are needed. With no schema on the
     * unmarshaller, required = true does not reject a missing attribute, and the int keeps its
     * default of 0.
     */
    @XmlAttribute(name = "scenario_id", required = true)
    protected int scenarioId;
    /**
     * Held as an int, not a boolean, so any integer in the attribute is accepted and returned
     * unchanged.
     */
    @XmlAttribute(name = "scenario_is_core", required = true)
    protected int scenarioIsCore;
    /**
     * Bound as an XML Schema dateTime. The value keeps whatever timezone offset the attribute
     * carried; none is applied here.
     */
    @XmlAttribute(name = "scenario_start_time", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar scenarioStartTime;
    @XmlAttribute(name = "tracknetwork_name", required = true)
    protected String tracknetworkName;
    @XmlAttribute(name = "tracknetwork_skin_name", required = true)
    protected String tracknetworkSkinName;
    @XmlAttribute(name = "type", required = true)
    protected String type;
    /**
     * If the attribute is missing, this is 0, which cannot be told apart from an explicit
     * version="0".
     */
    @XmlAttribute(name = "version", required = true)
    protected int version;

    /**
     * Gets the value of the scenarioDescription property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScenarioDescription() {
        // Null if the attribute was absent and no schema validation was applied.
        return scenarioDescription;
    }

    /**
     * Gets the value of the scenarioId property.
     * 
     */
    public int getScenarioId() {
        return scenarioId;
    }

    /**
     * Gets the value of the scenarioIsCore property.
     * 
     */
    public int getScenarioIsCore() {
        return scenarioIsCore;
    }

    /**
     * Gets the value of the scenarioStartTime property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getScenarioStartTime() {
        return scenarioStartTime;
    }

    /**
     * Gets the value of the tracknetworkName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTracknetworkName() {
        return tracknetworkName;
    }

    /**
     * Gets the value of the tracknetworkSkinName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTracknetworkSkinName() {
        return tracknetworkSkinName;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public int getVersion() {
        return version;
    }

}
