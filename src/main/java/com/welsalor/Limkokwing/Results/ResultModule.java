/*
 * Carries one module's result (title, result, version, severity and the severity definition) as
 * plain strings and makes it Parcelable, so that a list of them can travel inside a Bundle. The
 * fields are filled through the setters after the no-argument constructor. writeToParcel flattens
 * them, and CREATOR rebuilds them through the private Parcel constructor.
 */
package com.welsalor.Limkokwing.Results;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModule implements Parcelable{
    private String title;
    private String Result;
    private String Version;
    private String Severity;
    private String SeverityDefinition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getSeverity() {
        return Severity;
    }

    public void setSeverity(String severity) {
        Severity = severity;
    }

    public String getSeverityDefinition() {
        return SeverityDefinition;
    }

    public void setSeverityDefinition(String severityDefinition) {
        SeverityDefinition = severityDefinition;
    }

    ResultModule(){

    }

    /**
     * The write order here must match the read order in the Parcel constructor. Swapping two lines
     * in only one of them would silently swap those fields on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.Result);
        dest.writeString(this.Version);
        dest.writeString(this.Severity);
        dest.writeString(this.SeverityDefinition);
    }

    private ResultModule(Parcel in) {
        this.title = in.readString();
        this.Result = in.readString();
        this.Version = in.readString();
        this.Severity = in.readString();
        this.SeverityDefinition = in.readString();
    }

    /**
     * Parcelable requires this static field named CREATOR. Android uses it to rebuild each element
     * when a list of these is read back with getParcelableArrayList.
     */
    public static final Parcelable.Creator<ResultModule> CREATOR = new Parcelable.Creator<ResultModule>() {
        @Override
        public ResultModule createFromParcel(Parcel source) {
            return new ResultModule(source);
        }

        @Override
        public ResultModule[] newArray(int size) {
            return new ResultModule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
