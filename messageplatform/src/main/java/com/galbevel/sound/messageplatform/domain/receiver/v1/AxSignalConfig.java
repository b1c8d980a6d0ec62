/*
 * Reuses AxSignalSetBean's members unchanged and adds only its own serialization version
 * identifier.
 */
package com.galbevel.sound.messageplatform.domain.receiver.v1;

import com.galbevel.sound.broadcastcommon.domain.device.operate.AxSignalSetBean;

public class AxSignalConfig extends AxSignalSetBean {

    private static final long serialVersionUID = -749832894382L;


}
