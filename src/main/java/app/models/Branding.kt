package app.models

/** Branding of a charging tariff as sent in the Chargeprice config (TariffDetails.branding); no field of it is read. */
class Branding
