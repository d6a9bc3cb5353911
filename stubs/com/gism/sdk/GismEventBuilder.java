/* Stand-in for the Gism attribution SDK's event builders (an ad service, not served in a registry). */
package com.gism.sdk;

public class GismEventBuilder {
    private final StringBuilder text;

    private GismEventBuilder(String name) {
        text = new StringBuilder(name);
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        text.append(" success=").append(success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        text.append(" amount=").append(amount);
        return this;
    }

    public GismEventBuilder level(int level) {
        text.append(" level=").append(level);
        return this;
    }

    public Event build() {
        return new Event(text.toString());
    }

    public static class Event {
        private final String text;

        Event(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
