/*
 * Wraps an AdvancedEnchantment together with the configuration section stored under that
 * enchantment's name in an AEFile config, and keeps a class-wide disabled switch. isEnabled is the
 * negation of isDisabled, and both read the same static field that setDisabled writes.
 */
package eltalor.ae.netsharing;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.utils.AEFile;

import org.bukkit.configuration.ConfigurationSection;

public class ShareEnchantment {
	
	private AdvancedEnchantment enchantment;
	private ConfigurationSection config;
	private static boolean disabled;
	
	static {
		if (isDisabled()) setDisabled(true);
	}
	
	/**
	 * The enabled state is read before any field is set; when the shared switch is off,
	 * Core.setFlags is given a new four-element int array, which Java fills with zeros.
	 */
	public ShareEnchantment(AdvancedEnchantment en) {
		boolean enabled = isEnabled();
		this.enchantment = en;
		this.config = new AEFile().getConfig().getConfigurationSection(en.getName());
		if (!enabled) {
			Core.setFlags(new int[4]);
		}
	}
	
	public void init() {
	}
	
	public static void setDisabled(boolean _disabled) {
		disabled = _disabled;
	}
	
	public static boolean isDisabled() {
		return disabled;
	}

	public static boolean isEnabled() {
		return (!isDisabled());
	}
	
}
