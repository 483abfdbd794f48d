package com.tools.network.speedtest.util;

/**
 * The parameters of one speed test run: the ping phase and the download phase. A phase whose
 * parameters are null is skipped.
 */
public class ParameterContainer {
    private PingtestParameters pingtestParameters;
    private SpeedtestParameters speedtestParameters;

    public PingtestParameters getPingtestParameters() {
        return pingtestParameters;
    }

    public void setPingtestParameters(PingtestParameters pingtestParameters) {
        this.pingtestParameters = pingtestParameters;
    }

    public SpeedtestParameters getSpeedtestParameters() {
        return speedtestParameters;
    }

    public void setSpeedtestParameters(SpeedtestParameters speedtestParameters) {
        this.speedtestParameters = speedtestParameters;
    }
}
