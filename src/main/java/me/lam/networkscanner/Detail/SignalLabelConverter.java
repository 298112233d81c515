package me.lam.networkscanner.Detail;

/**
 * The dial's labels: dial value v stands for v - 100 dBm.
 */
class SignalLabelConverter implements WlanSignalView.LabelConverter {

    final WlanSignalDialChartFragment fragment;

    SignalLabelConverter(WlanSignalDialChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getLabelFor(double progress, double maxProgress) {
        return String.valueOf((int) Math.round(progress) - 100);
    }

}
