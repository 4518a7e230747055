/*
 * Interface that extends SdkComponent and adds nothing. DaggerSdkComponent implements it.
 */
package com.valvozo.android;

public interface AppSdkComponent extends SdkComponent {

}
