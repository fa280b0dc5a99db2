/*
 * Mutable holder for the lock screen flag, shared through GlobalApplication.
 */
package welvivan.CTSRadio.app;

public class DataLockScreen
{
    private String useYn = "";//lockscreen_table 의 use_YN

    public void setUseYn(String useYn) {
        this.useYn = useYn;
    }
}
