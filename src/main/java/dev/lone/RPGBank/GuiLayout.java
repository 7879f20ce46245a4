package dev.lone.RPGBank;

/**
 * The bank screen's layout. BankGui places its slots itself (see buildInventory).
 */
public class GuiLayout
{
}
