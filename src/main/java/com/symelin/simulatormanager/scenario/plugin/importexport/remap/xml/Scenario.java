package com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml;

import com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml.ScenarioXmlSchema.BaseInfoXmlSchema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}base_info"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "baseInfo" })
@XmlRootElement(name = ScenarioXmlSchema.SCENARIO_ELEM)
public class Scenario {

    // The name comes from the same constant as BaseInfo's root element, so the two stay in step.
    // propOrder refers to the Java field name "baseInfo", not the XML name.
    @XmlElement(name = BaseInfoXmlSchema.BASE_INFO_ELEM, required = true)
    protected BaseInfo baseInfo;

    // Null when the document has no base_info child.
    public BaseInfo getBaseInfo() {
        return baseInfo;
    }
}
