// Stand-in for the host platform: the application's value format service.
package com.galtefen.vdp.localization.interfaces;

public interface IFormatService {
}
