/*
 * An empty subclass of DefaultReportInstance that adds no members.
 */
package com.lordalor.snifflib.integration;

import com.lordalor.snifflib.graphics.DefaultReportInstance;

public class OdeReportInstance extends DefaultReportInstance
{


}
