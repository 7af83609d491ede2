/*
 * Holds one advertisement setting from the server: a key code, an on/off flag and a URI.
 * getLastNumber reads a number from the end of that URI.
 */
package com.evmevia.wqzbsq.module.advertisement;

import com.evmevia.wqzbsq.utils.TLog;

import org.apache.commons.lang3.StringUtils;

/*
启动页广告配置
 */
public class ADConfig {
    private String keycode;
    private Boolean usefull;
    private String uri;

    private ADConfig(){}

    /**
     * Only an isuseful value of exactly 1 turns the flag on; 0, 2 or -1 all store false, so the
     * flag is never null after this constructor.
     */
    public ADConfig(String keycode,int isuseful,String uri){
        this();
        this.keycode=keycode;
        usefull=isuseful==1;
        this.uri=uri;
    }
    public String getKeycode() {
        return keycode;
    }

    public void setKeycode(String keycode) {
        this.keycode = keycode;
    }

    public Boolean getUsefull() {
        return usefull;
    }

    public void setUsefull(boolean isuseful) {
        this.usefull = isuseful;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Parses whatever follows the last '=' in the URI. For "x?a=1&t=2.5" it returns 2.5. An empty
     * URI or one with no '=' returns -1 without logging. A tail that is not a number, such as
     * "a=b", is logged and also returns -1.
     */
    public float getLastNumber(){
        float val=-1;
        if(!StringUtils.isEmpty(uri)&&uri.contains("=")){
            try {
                String temp = uri.substring(uri.lastIndexOf("=")+1);

                val = Float.parseFloat(temp);
            } catch (Exception e) {
                TLog.postCatchedException(e,"ADConfig:"+uri);
            }
        }
        return val;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
}
