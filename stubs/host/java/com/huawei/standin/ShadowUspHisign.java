/*
 * Stand-in for the feature config loader of the native HiSign library
 * (com.huawei.usp.UspHisign.initFeatureConfig): reads the feature config file, a list of
 * <feature key="..." value="..."/> entries, into the instance's HiSign config (UspCfg group 16).
 */
package com.huawei.standin;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHisign;
import com.huawei.usp.UspSys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

@Implements(value = UspHisign.class, isInAndroidSdk = false)
public class ShadowUspHisign {
    @Implementation
    protected static int initFeatureConfig(String featureCfgPath, String decisionCfgPath, String reserved,
        int instId) {
        try {
            NodeList features = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(featureCfgPath)).getElementsByTagName("feature");
            for (int i = 0; i < features.getLength(); i++) {
                Element feature = (Element) features.item(i);
                UspCfg.setUint(instId, UspCfg.JUCFG_HISIGN, Integer.parseInt(feature.getAttribute("key")),
                    Integer.parseInt(feature.getAttribute("value")));
            }
            return UspSys.JUSP_OK;
        } catch (IOException | ParserConfigurationException | SAXException | NumberFormatException e) {
            return UspSys.JUSP_ERR;
        }
    }
}
